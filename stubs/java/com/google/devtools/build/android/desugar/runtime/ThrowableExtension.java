/*
 * Stand-in for the desugar runtime's ThrowableExtension (Android's D8 desugaring adds it to an app
 * built for old platforms); here the JVM prints the trace itself.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
