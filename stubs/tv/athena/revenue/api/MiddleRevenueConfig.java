// Stand-in for the revenue (billing) service's settings, as initRevenue receives them. Kept as given.
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType;

import java.util.Map;

public class MiddleRevenueConfig {
    public Map<String, String> httpHeaderExtends;
    public int appId;
    public int useChannel;
    public String hdid;
    public int currencyType;
    public String packageName;
    public String version;
    public String language;
    public String country;
    public String serverName;
    public String functionName;
    public String httpUrl;
    public boolean requstReuse;
    /** The SDK passes null: requests go over HTTP to httpUrl. */
    public Object httpDataSender;
    public ProtocolType protoType;
    public int authType;
    public String filterServerName;
    public MiddleReportConfig reportConfig;
    public String subAppId;

    public static class MiddleRevenueConfigBuilder {
        private final MiddleRevenueConfig config = new MiddleRevenueConfig();

        public MiddleRevenueConfigBuilder setHttpHeaderExtends(Map<String, String> httpHeaderExtends) {
            config.httpHeaderExtends = httpHeaderExtends;
            return this;
        }

        public MiddleRevenueConfigBuilder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public MiddleRevenueConfigBuilder setUseChannel(int useChannel) {
            config.useChannel = useChannel;
            return this;
        }

        public MiddleRevenueConfigBuilder setHdid(String hdid) {
            config.hdid = hdid;
            return this;
        }

        public MiddleRevenueConfigBuilder setCurrencyType(int currencyType) {
            config.currencyType = currencyType;
            return this;
        }

        public MiddleRevenueConfigBuilder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public MiddleRevenueConfigBuilder setVersion(String version) {
            config.version = version;
            return this;
        }

        public MiddleRevenueConfigBuilder setLanguage(String language) {
            config.language = language;
            return this;
        }

        public MiddleRevenueConfigBuilder setCountry(String country) {
            config.country = country;
            return this;
        }

        public MiddleRevenueConfigBuilder setServerName(String serverName) {
            config.serverName = serverName;
            return this;
        }

        public MiddleRevenueConfigBuilder setFunctionName(String functionName) {
            config.functionName = functionName;
            return this;
        }

        public MiddleRevenueConfigBuilder setHttpUrl(String httpUrl) {
            config.httpUrl = httpUrl;
            return this;
        }

        public MiddleRevenueConfigBuilder setRequstReuse(boolean requstReuse) {
            config.requstReuse = requstReuse;
            return this;
        }

        public MiddleRevenueConfigBuilder setHttpDataSender(Object httpDataSender) {
            config.httpDataSender = httpDataSender;
            return this;
        }

        public MiddleRevenueConfigBuilder setProtoType(ProtocolType protoType) {
            config.protoType = protoType;
            return this;
        }

        public MiddleRevenueConfigBuilder setAuthType(int authType) {
            config.authType = authType;
            return this;
        }

        public MiddleRevenueConfigBuilder setFilterServerName(String filterServerName) {
            config.filterServerName = filterServerName;
            return this;
        }

        public MiddleRevenueConfigBuilder setReportConfig(MiddleReportConfig reportConfig) {
            config.reportConfig = reportConfig;
            return this;
        }

        public MiddleRevenueConfigBuilder setSubAppId(String subAppId) {
            config.subAppId = subAppId;
            return this;
        }

        public MiddleRevenueConfig build() {
            return config;
        }
    }
}
