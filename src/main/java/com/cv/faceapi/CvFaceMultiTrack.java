package com.cv.faceapi;

import android.graphics.Bitmap;

import com.cv.faceapi.CvFaceApiBridge.cv_face_t;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Owns one native tracker handle per instance, freed only when the object is finalized.
 */
public class CvFaceMultiTrack {

	private static final int FACE_KEY_POINTS_COUNT = 106;
	
	/**
	 * // CV_FACE_SKIP_BELOW_THRESHOLD : if detected score < threshold, skip it.
	 * // CV_FACE_ENABLE_ALIGN : enable or disable align
	 */
	private static final int CV_FACE_SKIP_BELOW_THRESHOLD     = 0x0001;
	private static final int CV_FACE_ENABLE_ALIGN             = 0x0008;

    private final Pointer trackHandle;

	public CvFaceMultiTrack() {
		super();
		
		// Only CV_FACE_SKIP_BELOW_THRESHOLD is passed; CV_FACE_ENABLE_ALIGN is not set.
		trackHandle = CvFaceApiBridge.FACESDK_INSTANCE.cv_face_create_tracker(null, CV_FACE_SKIP_BELOW_THRESHOLD);
	}

	@Override
	protected void finalize() {
		CvFaceApiBridge.FACESDK_INSTANCE.cv_face_destroy_tracker(trackHandle);
	}
	
	/**
	 * Track the faces in a Android Bitmap.
	 * 
	 * @param bmp - Source bitmap.
	 * @return CvFace[] - Face array.
	 * @throws Exception 
	 */
	public CvFace[] track(Bitmap bmp,int orientation){
		// Stride is passed as the bitmap width, so the BGRA buffer is taken as rows without
		// padding.
		System.out.println("SampleLiveness-------->CvFaceMultiTrack--------->track1");
		// 4 : BGRA pixel format
		return track(CvUtils.getBGRAImageByte(bmp), 4, bmp.getWidth(), bmp.getHeight(), bmp.getWidth(),orientation);
	}
	
	/**
	 * Track faces in a image.
	 * 
	 * @param imageData - Image data, one-dim vector, length = stride * height.
	 * @param imageFormat - Image format.
	 * @param width - Image width
	 * @param height - Image height
	 * @param stride - Step/pitch length of the image(in pixel), >= width
	 * @return CvFace[] - Face array.
	 * @throws Exception 
	 */
    public CvFace[] track(int[] imageData, int imageFormat, int width, int height, int stride,int orientation){
        int resultCode;
        PointerByReference facesPtr = new PointerByReference(); // empty pointer. It will be filled by cv_face_track method
        IntByReference faceCount = new IntByReference(); // detected faces count. It will be filled by cv_face_track method
        resultCode = CvFaceApiBridge.FACESDK_INSTANCE.cv_face_track(trackHandle, imageData, imageFormat,
                width, height, stride, orientation, facesPtr, faceCount);
        // Any result other than CV_OK surfaces as a checked Exception that this method does not
        // declare.
        if(resultCode!=CvFaceApiBridge.ResultCode.CV_OK.getResultCode()) {
            throw rethrow(new Exception("Calling cv_face_track() method failed! ResultCode=" + resultCode));
        }
        CvFace[] detectedFace;
        // Zero faces gives an empty array, never null.
        if(faceCount.getValue() != 0) { // if any face detected
            cv_face_t facesAddress = new cv_face_t(facesPtr.getValue());
            // read loads the first struct; toArray then maps faceCount consecutive structs
            // starting at the same native address.
            facesAddress.read();
            cv_face_t[] cvFaces = (cv_face_t[])facesAddress.toArray(faceCount.getValue());
            cvFaces = cv_face_t.arrayCopy(cvFaces);
            // Must stay after the copies: once released, facesPtr points at memory the Java
            // structs may no longer read.
            CvFaceApiBridge.FACESDK_INSTANCE.cv_face_release_tracker_result(facesPtr.getValue(), faceCount.getValue());

            detectedFace = new CvFace[cvFaces.length];

            for(int i=0; i<cvFaces.length;i++) {
            	// The CvFace copy constructor gives each face its own rect and point objects.
            	detectedFace[i] = new CvFace(cvFaces[i]);
            }

            return detectedFace;
        }
        else {
            detectedFace = new CvFace[0]; // empty array
            return  detectedFace;
        }
    }

	/**
	 * Track faces in a image.
	 * 
	 * @param imageData - Image data, one-dim vector, length = stride * height.
	 * @param imageFormat - Image format.
	 * @param width - Image width
	 * @param height - Image height
	 * @param stride - Step/pitch length of the image(in pixel), >= width
	 * @return CvFace[] - Face array.
	 * @throws Exception 
	 */
    public CvFace[] track(byte[] imageData, int imageFormat, int width, int height, int stride,int orientation){
        int resultCode;
        PointerByReference facesPtr = new PointerByReference(); // empty pointer. It will be filled by cv_face_track method
        IntByReference faceCount = new IntByReference(); // detected faces count. It will be filled by cv_face_track method
        // Same flow as the int[] overload, for byte buffers.
        resultCode = CvFaceApiBridge.FACESDK_INSTANCE.cv_face_track(trackHandle, imageData, imageFormat,
                width, height, stride, orientation, facesPtr, faceCount);
        if(resultCode!=CvFaceApiBridge.ResultCode.CV_OK.getResultCode()) {
            throw rethrow(new Exception("Calling cv_face_track() method failed! ResultCode=" + resultCode));
        }
        CvFace[] detectedFace;
        if(faceCount.getValue() != 0) { // if any face detected
            cv_face_t facesAddress = new cv_face_t(facesPtr.getValue());
            facesAddress.read();
            cv_face_t[] cvFaces = (cv_face_t[])facesAddress.toArray(faceCount.getValue());
            cvFaces = cv_face_t.arrayCopy(cvFaces);
            CvFaceApiBridge.FACESDK_INSTANCE.cv_face_release_tracker_result(facesPtr.getValue(), faceCount.getValue());

            detectedFace = new CvFace[cvFaces.length];

            for(int i=0; i<cvFaces.length;i++) {
            	detectedFace[i] = new CvFace(cvFaces[i]);
            }

            return detectedFace;
        }
        else {
            detectedFace = new CvFace[0]; // empty array
            return  detectedFace;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked Exception propagates unchanged; this
        // method never returns, and the caller's throw only marks the path as ending.
        throw (T) thrown;
    }
}
