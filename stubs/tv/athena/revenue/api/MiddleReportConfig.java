// Stand-in for the revenue (billing) service's metrics settings: who receives the metrics and
// which share of them (0..1) is sent.
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter;

public class MiddleReportConfig {
    public String appName;
    public float reportRatio;
    public IReporter reporter;

    public static class MiddleReportConfigBuilder {
        private final MiddleReportConfig config = new MiddleReportConfig();

        public MiddleReportConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public MiddleReportConfigBuilder setReportRatio(float reportRatio) {
            config.reportRatio = reportRatio;
            return this;
        }

        public MiddleReportConfigBuilder setReporter(IReporter reporter) {
            config.reporter = reporter;
            return this;
        }

        public MiddleReportConfig build() {
            return config;
        }
    }
}
