package app.core.liveness.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import f.k.m.liveness.ui.BaseLivenessFragment;

/**
 * Camera preview of the liveness screen. When its surface appears it opens the front camera (the
 * first camera if there is none), shows the preview at 640x480 where the camera offers that size,
 * and hands each NV21 preview frame to previewCallback. Frames count only while previewEnabled is
 * set, between startDetection and stopDetection. The camera is released with the surface.
 */
public class CameraFragment extends BaseLivenessFragment implements SurfaceHolder.Callback {
    public Camera camera;
    public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    public Camera.PreviewCallback previewCallback;
    public int previewWidth = 640;
    public int previewHeight = 480;
    public SurfaceView surfaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void startDetection() {
        previewEnabled = true;
    }

    @Override
    public void stopDetection() {
        previewEnabled = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (size.width == previewWidth && size.height == previewHeight) {
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    camera.setParameters(parameters);
                    break;
                }
            }
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
