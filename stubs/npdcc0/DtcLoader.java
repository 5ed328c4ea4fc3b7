/*
 * Stand-in for the loader of the hidden native code of com.obbevio.mod (not the real loader): that
 * code is hidden and is not restored here, so registering a class's natives does nothing. Under
 * Robolectric the package com.obbevio.mod is instrumented (robolectric.properties), which turns
 * its native methods into no-ops.
 */
package npdcc0;

public class DtcLoader {
    public static void registerNativesForClass(int index, Class<?> cls) {
    }
}
