/*
 * Stand-in for ShadowHook, which no registry serves: only the members GameSpeedManager calls.
 * init loads the native library "shadowhook"; where it can't load, as on this host, init fails
 * with a non-zero status and nothing is hooked.
 */
package com.bytedance.shadowhook;

public class ShadowHook {
    public static final int ERRNO_OK = 0;
    public static final int ERRNO_LOAD_LIBRARY_FAILED = 100;
    private static boolean debuggable;

    public enum Mode {
        SHARED,
        UNIQUE
    }

    public static class Config {
        private final Mode mode;
        private final boolean debuggable;

        Config(Mode mode, boolean debuggable) {
            this.mode = mode;
            this.debuggable = debuggable;
        }
    }

    public static class ConfigBuilder {
        private Mode mode = Mode.SHARED;
        private boolean debuggable;

        public ConfigBuilder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public ConfigBuilder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Config build() {
            return new Config(mode, debuggable);
        }
    }

    public static synchronized int init(Config config) {
        try {
            System.loadLibrary("shadowhook");
        } catch (Throwable e) {
            return ERRNO_LOAD_LIBRARY_FAILED;
        }
        debuggable = config.debuggable;
        return ERRNO_OK;
    }

    public static void setDebuggable(boolean debuggable) {
        ShadowHook.debuggable = debuggable;
    }
}
