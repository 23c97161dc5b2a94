package com.dortero.csmall;

public final class BuildConfig {
}
