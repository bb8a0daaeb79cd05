/*
 * Stand-in for ShadowHook, which no registry serves: only the members GameSpeedManager calls.
 * init loads the native library "shadowhook"; where it can't load, as on this host, init fails
 * with a non-zero status and nothing is hooked.
 */
package com.bytedance.shadowhook;

public class ShadowHook {
    public static final int ERRNO_OK = 0;
    public static final int ERRNO_LOAD_LIBRARY_FAILED = 100;

    public enum Mode {
        SHARED,
        UNIQUE
    }

    public static class Config {
    }

    /**
     * Nothing is hooked here, so the mode and the debug flag are taken and not kept.
     */
    public static class ConfigBuilder {
        public ConfigBuilder setMode(Mode mode) {
            return this;
        }

        public ConfigBuilder setDebuggable(boolean debuggable) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }

    public static synchronized int init(Config config) {
        try {
            System.loadLibrary("shadowhook");
        } catch (Throwable e) {
            return ERRNO_LOAD_LIBRARY_FAILED;
        }
        // Unlike ShadowHook, OK follows the load alone, with no native init.
        return ERRNO_OK;
    }

    public static void setDebuggable(boolean debuggable) {
    }
}
