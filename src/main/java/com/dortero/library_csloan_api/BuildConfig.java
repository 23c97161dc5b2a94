package com.dortero.library_csloan_api;

public final class BuildConfig {
}
