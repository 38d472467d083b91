/*
 * Draws the keyboard head strip on a transparent GLSurfaceView, with native code doing the
 * drawing. The renderer forwards surface creation, size changes and each frame to the current
 * CKbdJniLib handle. bindEditText swaps in a library named after the field and clears
 * surfaceReady. The next frame then runs creation and sizing on the new handle with the stored
 * size. jniLib and surfaceReady are volatile because the UI thread writes them and the GL thread
 * reads them.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import cn.zalreria.iprotect.plugin.CKbdJniLib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKeyBoardHead extends GLSurfaceView {
	/**
	 * Name of the library used before any field binds.
	 */
	public String keyName = "ZalreRiaDefault";
	public volatile CKbdJniLib jniLib = null;
	public HeadRenderer renderer;
	public volatile boolean surfaceReady = false;

	public CKeyBoardHead(Context context) {
		super(context);		
		initialize();
	}

	public CKeyBoardHead(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initialize();
	}

	public final void
	initialize() {
		// Drawn above other surfaces, with 8-bit RGBA, a 16-bit depth buffer and a translucent
		// holder, so unpainted areas show through.
		setZOrderOnTop(true);  
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT); 

		jniLib = new CKbdJniLib(this.keyName);		
		int jniHndL = this.jniLib.handle;
		
		renderer = new HeadRenderer();		
		setRenderer(renderer);
		
	}
	
	public class HeadRenderer implements GLSurfaceView.Renderer {		
		private CKbdJniLib createdLib = null;
		/**
		 * The last surface size, kept so a swapped library can be sized from onDrawFrame.
		 */
		private int surfaceWidth = 0;
		private int surfaceHeight = 0;

		@Override
		public void onDrawFrame(GL10 gl) {
			// bindEditText swaps jniLib without recreating the GL surface. The cleared flag makes
			// the next frame run surface creation and sizing on the new handle.
			CKbdJniLib lib = jniLib;
			if(!surfaceReady || lib != createdLib)
			{
				lib.setNativePopSurfaceCreated(lib.handle);
				lib.setNativePopSurfaceChanged(lib.handle, surfaceWidth, surfaceHeight);
				createdLib = lib;
				surfaceReady = true;		
			}
			
			lib.setNativePopDrawFrame(lib.handle, false);
			
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			surfaceWidth = width;
			surfaceHeight = height;
			CKbdJniLib lib = jniLib;
			lib.setNativePopSurfaceChanged(lib.handle, width, height);			
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			CKbdJniLib lib = jniLib;
			lib.setNativePopSurfaceCreated(lib.handle);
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
		// Cleared before the swap, so the next frame sets up the new handle.
		this.surfaceReady = false;
		this.jniLib = new CKbdJniLib(name);
	}
}
