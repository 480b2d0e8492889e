// Stand-in for ML Kit's face detector (not served here): finds frontal faces with OpenCV's Haar cascade, whose file is the system property mlkit.faceCascade.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.ArrayList;
import java.util.List;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public final class FaceDetector {
    static final String DEFAULT_CASCADE = "/usr/share/opencv4/haarcascades/haarcascade_frontalface_default.xml";

    FaceDetector() {
    }

    /** Detects on the calling thread; the returned task is already complete. */
    public Task<List<Face>> process(InputImage image) {
        if (!OpenCVLoader.initDebug()) {
            return Tasks.forException(new IllegalStateException("OpenCV native library not loaded"));
        }
        String cascadePath = System.getProperty("mlkit.faceCascade", DEFAULT_CASCADE);
        CascadeClassifier cascade = new CascadeClassifier();
        Mat grey = new Mat();
        MatOfRect found = new MatOfRect();
        try {
            if (!cascade.load(cascadePath)) {
                return Tasks.forException(new IllegalStateException("No face cascade at " + cascadePath));
            }
            Utils.bitmapToMat(image.getBitmap(), grey);
            Imgproc.cvtColor(grey, grey, Imgproc.COLOR_RGBA2GRAY);
            int rotation = image.getRotationDegrees();
            if (rotation != 0) {
                Core.rotate(grey, grey, rotation == 90 ? Core.ROTATE_90_CLOCKWISE
                        : rotation == 180 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
            }
            Imgproc.equalizeHist(grey, grey);
            int minSide = Math.max(1, Math.min(grey.rows(), grey.cols()) / 10);
            cascade.detectMultiScale(grey, found, 1.1, 5, 0, new Size(minSide, minSide), new Size());
            List<Face> faces = new ArrayList<>();
            for (org.opencv.core.Rect r : found.toArray()) {
                faces.add(new Face(new android.graphics.Rect(r.x, r.y, r.x + r.width, r.y + r.height)));
            }
            return Tasks.forResult(faces);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        } finally {
            grey.release();
            found.release();
        }
    }
}
