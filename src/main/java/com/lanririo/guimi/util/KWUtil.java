/*
 * init does nothing, so calling it at any time has no effect.
 */
package com.lanririo.guimi.util;

/**
 * The sensitive key words. Nothing in this app filters text by them, so init loads none.
 */
public class KWUtil {
    public static void init() {
    }
}
