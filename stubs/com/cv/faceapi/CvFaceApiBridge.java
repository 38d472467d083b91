// Stand-in for the face-tracking SDK's JNA bridge (its native library can't be had here): the
// structures as plain classes, and FACESDK_INSTANCE as a tracker that has no face model. It makes no
// tracker handle, so tracking answers CV_E_HANDLE, as the library does for a missing handle.
package com.cv.faceapi;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class CvFaceApiBridge {
    public enum ResultCode {
        CV_OK(0), CV_E_INVALIDARG(-1), CV_E_HANDLE(-2), CV_E_OUTOFMEMORY(-3), CV_E_FAIL(-4);

        private final int resultCode;

        ResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getResultCode() {
            return resultCode;
        }
    }

    public static class cv_pointf_t {
        public float x;
        public float y;
    }

    public static class cv_rect_t {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** One tracked face: its box, score, 21 key points, head pose, eye distance and track id. */
    public static class cv_face_t {
        public cv_rect_t rect = new cv_rect_t();
        public float score;
        public cv_pointf_t[] points_array = new cv_pointf_t[21];
        public int points_count;
        public float yaw;
        public float pitch;
        public float roll;
        public float eye_dist;
        public int ID;

        public cv_face_t() {
        }

        /** A face in the library's memory; without the library there is none to read. */
        public cv_face_t(Pointer pointer) {
        }

        public void read() {
        }

        public cv_face_t[] toArray(int size) {
            cv_face_t[] faces = new cv_face_t[size];
            faces[0] = this;
            for (int i = 1; i < size; i++) {
                faces[i] = new cv_face_t();
            }
            return faces;
        }

        public static cv_face_t[] arrayCopy(cv_face_t[] faces) {
            return faces.clone();
        }
    }

    public interface FACESDK {
        Pointer cv_face_create_tracker(String modelPath, int config);

        void cv_face_destroy_tracker(Pointer handle);

        int cv_face_track(Pointer handle, int[] image, int format, int width, int height, int stride,
                int orientation, PointerByReference faces, IntByReference count);

        int cv_face_track(Pointer handle, byte[] image, int format, int width, int height, int stride,
                int orientation, PointerByReference faces, IntByReference count);

        void cv_face_release_tracker_result(Pointer faces, int count);
    }

    public static final FACESDK FACESDK_INSTANCE = new FACESDK() {
        @Override
        public Pointer cv_face_create_tracker(String modelPath, int config) {
            return null;
        }

        @Override
        public void cv_face_destroy_tracker(Pointer handle) {
        }

        @Override
        public int cv_face_track(Pointer handle, int[] image, int format, int width, int height, int stride,
                int orientation, PointerByReference faces, IntByReference count) {
            return track(handle, count);
        }

        @Override
        public int cv_face_track(Pointer handle, byte[] image, int format, int width, int height, int stride,
                int orientation, PointerByReference faces, IntByReference count) {
            return track(handle, count);
        }

        /** No tracker handle is ever made, so every call meets a missing handle. */
        private int track(Pointer handle, IntByReference count) {
            count.setValue(0);
            return handle == null ? ResultCode.CV_E_HANDLE.getResultCode() : ResultCode.CV_E_FAIL.getResultCode();
        }

        @Override
        public void cv_face_release_tracker_result(Pointer faces, int count) {
        }
    };
}
