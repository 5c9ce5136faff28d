package net.elraria.easypicmix2;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
