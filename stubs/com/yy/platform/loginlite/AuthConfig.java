// Stand-in for the UDB account SDK (loginlite): the configuration handed to AuthCore.init.
package com.yy.platform.loginlite;

public class AuthConfig {
    public final boolean enableRisk;
    public final boolean sdkAccomplish;
    public final boolean overseas;

    private AuthConfig(AuthConfigBuilder b) {
        enableRisk = b.enableRisk;
        sdkAccomplish = b.sdkAccomplish;
        overseas = b.overseas;
    }

    public static class AuthConfigBuilder {
        private boolean enableRisk;
        private boolean sdkAccomplish;
        private boolean overseas;

        public AuthConfigBuilder setEnableRisk(boolean enableRisk) {
            this.enableRisk = enableRisk;
            return this;
        }

        public AuthConfigBuilder setSdkAccomplish(boolean sdkAccomplish) {
            this.sdkAccomplish = sdkAccomplish;
            return this;
        }

        public AuthConfigBuilder setOverseas(boolean overseas) {
            this.overseas = overseas;
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig(this);
        }
    }
}
