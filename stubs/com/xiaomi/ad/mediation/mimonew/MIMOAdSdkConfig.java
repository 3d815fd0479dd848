/*
 * Stand-in for the Xiaomi ad SDK: its settings.
 */
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public static class Builder {
        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}
