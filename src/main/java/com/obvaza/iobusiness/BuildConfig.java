package com.obvaza.iobusiness;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
