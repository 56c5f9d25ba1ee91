package com.sm.cheplus;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
