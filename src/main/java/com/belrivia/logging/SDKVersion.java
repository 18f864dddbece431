/*
 * SDK version constants; the whole version joins version and build with a dot, giving 4.0.0.003.
 */
package com.belrivia.logging;

public class SDKVersion {
    public static final String LIBRARY_VERSION = "4.0.0";
    public static final String LIBRARY_BUILD_VERSION = "003";
    public static final String LIBRARY_WHOLE_VERSION = LIBRARY_VERSION + "." + LIBRARY_BUILD_VERSION;
}
