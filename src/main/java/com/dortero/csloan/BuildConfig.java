package com.dortero.csloan;

public final class BuildConfig {
}
