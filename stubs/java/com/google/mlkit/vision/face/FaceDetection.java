// Stand-in for ML Kit's face detection entry point (not served here).
package com.google.mlkit.vision.face;

public final class FaceDetection {
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
