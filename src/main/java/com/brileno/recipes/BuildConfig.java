package com.brileno.recipes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
