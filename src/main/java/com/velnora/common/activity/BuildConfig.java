package com.velnora.common.activity;

/**
 * Flag indicating whether this is a debug build or not.
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
