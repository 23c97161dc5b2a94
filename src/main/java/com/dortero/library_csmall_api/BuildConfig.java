package com.dortero.library_csmall_api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
