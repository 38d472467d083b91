/*
 * Draws the keyboard's top layer on a transparent GLSurfaceView, with native code doing the
 * drawing. The renderer forwards surface creation, size changes and each frame to the current
 * CKbdJniLib handle. bindEditText swaps in a library named after the field. onDrawFrame spots the
 * new handle by identity and runs creation and sizing on it with the stored size. surfaceReady is
 * written here but never read by this renderer.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import cn.zalreria.iprotect.plugin.CKbdJniLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKeyBoardTopLayer extends GLSurfaceView {
	/**
	 * Name of the library used before any field binds.
	 */
	public String keyName = "ZalreRiaDefault";
	public volatile CKbdJniLib jniLib = null;
	public TopLayerRenderer renderer;
	public boolean surfaceReady = false;

	public CKeyBoardTopLayer(Context context) {
		super(context);		
		initialize();
	}

	public CKeyBoardTopLayer(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initialize();
	}

	/**
	 * Same surface setup as the head: drawn on top with 8-bit RGBA, 16-bit depth and a translucent
	 * holder. Always returns true.
	 */
	public boolean
	initialize() {
		this.setZOrderOnTop(true);  
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT); 

		this.jniLib = new CKbdJniLib(keyName);
		int jniHandl = this.jniLib.handle;
		this.renderer = new TopLayerRenderer();		
		this.setRenderer(this.renderer);
		return true;	
	}
	
	public class TopLayerRenderer implements GLSurfaceView.Renderer {		
		private CKbdJniLib createdLib = null;
		/**
		 * The last surface size, kept so a swapped library can be sized from onDrawFrame.
		 */
		private int surfaceWidth = 0;
		private int surfaceHeight = 0;

		@Override
		public void onDrawFrame(GL10 gl) {
			// bindEditText swaps jniLib without recreating the surface. A handle that has not
			// seen surface creation gets it here, with the current surface size.
			CKbdJniLib lib = jniLib;
			// Only the library's identity decides whether setup runs, so the order of the two
			// writes in bindEditText does not affect drawing.
			if(lib != createdLib)
			{
				lib.setNativePopTopSurfaceCreated(lib.handle);
				lib.setNativePopTopSurfaceChanged(lib.handle, surfaceWidth, surfaceHeight);
				createdLib = lib;
				surfaceReady = true;		
			}
			
			lib.setNativePopTopDrawFrame(lib.handle);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			surfaceWidth = width;
			surfaceHeight = height;
			jniLib.setNativePopTopSurfaceChanged(jniLib.handle, width, height);			
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			CKbdJniLib lib = jniLib;
			lib.setNativePopTopSurfaceCreated(lib.handle);
			createdLib = lib;
			surfaceReady = true;		
		}
		
	}

	public void
	bindEditText(CEditTextView editText) {
		if (editText == null) {
			return;
		}
		
		String name = editText.getCEditTextName();
		if (name == null || name.length() == 0) {
			return;
		}

		// A new native library per field name; the renderer initializes it on its next frame.
		this.jniLib = new CKbdJniLib(name);
		this.surfaceReady = false;
	}
}
