// Stand-in for OpenCV's Android loader (Android-only, not served here): loads the native library shipped in the org.openpnp:opencv jar.
package org.opencv.android;

public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }
}
