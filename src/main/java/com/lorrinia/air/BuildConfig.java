package com.lorrinia.air;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
