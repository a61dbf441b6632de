package com.pelvitec.wififree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
