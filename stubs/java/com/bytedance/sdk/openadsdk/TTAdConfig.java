// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): it has no ad to give.
package com.bytedance.sdk.openadsdk;

/** The settings the SDK is started with. */
public class TTAdConfig {
    private String appId;
    private String appName;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
