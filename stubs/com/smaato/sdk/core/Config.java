// Stand-in for the Smaato SDK (no registry serves it): it loads no ad and answers that none is available.
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

public final class Config {
    private Config() {}

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setHttpsOnly(boolean httpsOnly) {
            return this;
        }

        public Builder enableLogging(boolean enable) {
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}
