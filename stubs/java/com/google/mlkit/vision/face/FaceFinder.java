// Part of the ML Kit face detection stand-in (not served here): the OpenCV Haar-cascade face finder that
// FaceDetector and the predictions stand-in (stubs/server) share; the cascade file is the system
// property mlkit.faceCascade.
package com.google.mlkit.vision.face;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public final class FaceFinder {
    static final String DEFAULT_CASCADE = "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml";

    private FaceFinder() {
    }

    /** Frontal faces in an upright 8-bit grey Mat (equalized in place); throws when the cascade is missing. */
    public static Rect[] find(Mat grey) {
        String cascadePath = System.getProperty("mlkit.faceCascade", DEFAULT_CASCADE);
        CascadeClassifier cascade = new CascadeClassifier();
        if (!cascade.load(cascadePath)) {
            throw new IllegalStateException("No face cascade at " + cascadePath);
        }
        MatOfRect found = new MatOfRect();
        try {
            Imgproc.equalizeHist(grey, grey);
            int minSide = Math.max(1, Math.min(grey.rows(), grey.cols()) / 10);
            cascade.detectMultiScale(grey, found, 1.1, 5, 0, new Size(minSide, minSide), new Size());
            return found.toArray();
        } finally {
            found.release();
        }
    }
}
