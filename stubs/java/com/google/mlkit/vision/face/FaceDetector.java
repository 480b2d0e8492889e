// Stand-in for ML Kit's face detector (not served here): finds frontal faces with FaceFinder (OpenCV's Haar cascade, whose file is the system property mlkit.faceCascade).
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
import org.opencv.imgproc.Imgproc;

public final class FaceDetector {
    FaceDetector() {
    }

    /** Detects on the calling thread; the returned task is already complete. */
    public Task<List<Face>> process(InputImage image) {
        if (!OpenCVLoader.initDebug()) {
            return Tasks.forException(new IllegalStateException("OpenCV native library not loaded"));
        }
        Mat grey = new Mat();
        try {
            Utils.bitmapToMat(image.getBitmap(), grey);
            Imgproc.cvtColor(grey, grey, Imgproc.COLOR_RGBA2GRAY);
            int rotation = image.getRotationDegrees();
            if (rotation != 0) {
                Core.rotate(grey, grey, rotation == 90 ? Core.ROTATE_90_CLOCKWISE
                        : rotation == 180 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
            }
            List<Face> faces = new ArrayList<>();
            for (org.opencv.core.Rect r : FaceFinder.find(grey)) {
                faces.add(new Face(new android.graphics.Rect(r.x, r.y, r.x + r.width, r.y + r.height)));
            }
            return Tasks.forResult(faces);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        } finally {
            grey.release();
        }
    }

    /** Releases nothing: the stand-in holds no detector between calls. */
    public void close() {
    }
}
