/*
 * A GLSurfaceView that draws a native keyboard through a CKbdJniLib and sends touches to it. init
 * creates a library with the default name and installs KeyBoardRenderer, which passes the surface
 * size and frame draws to the library's handle on the GL thread. bindEditText copies the handle
 * and name of a library made for the edit text's name into the current library object and clears
 * initialized, so the next frame repeats surface setup. reset replaces the library with a new
 * default one. Touch results drive the bound CEditTextView's mask and dismissal.
 */
package cn.zalreria.iprotect.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zalreria.iprotect.plugin.CKbdJniLib;

import keyboard.ui.KeyboardConfig;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * CKeyBoardView:
 * <p/>
 * This view contains a CKeyBoard.
 */
public class CKeyBoardView extends GLSurfaceView {

	/**
	 * Volatile because the GL thread reads it in the renderer while reset replaces it from the
	 * view's own thread.
	 */
	public volatile CKbdJniLib jniLib;

	public Context context;

	public String editTextName;

	public CEditTextView editText;

	public String defaultKeyBoardName = "ZalreRiaDefault";

	public Vibrator vibrator = null;

	public CKeyBoardView(Context context) {
		super(context);
		init(context);
	}

	public CKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public class KeyBoardRenderer implements GLSurfaceView.Renderer {
		/**
		 * Size from the last onSurfaceChanged, reused when onDrawFrame sets up a library whose
		 * initialized flag is false.
		 */
		private int surfaceWidth = 0;
		private int surfaceHeight = 0;

		@Override
		public void onDrawFrame(GL10 gl) {
			// Draws can reach a jniLib that never got onSurfaceCreated, since reset replaces it,
			// so it is marked here first, with the current surface size, whenever initialized is
			// still false.
			CKbdJniLib lib = jniLib;
			if (!lib.initialized) {
				lib.markSurfaceCreated();
				lib.setNativeSurfaceChanged(lib.handle, surfaceWidth, surfaceHeight, 1);
			}
			lib.setNativeDrawFrame(lib.handle);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			surfaceWidth = width;
			surfaceHeight = height;
			CKbdJniLib lib = jniLib;
			lib.setNativeSurfaceChanged(lib.handle, width, height, 1);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			jniLib.markSurfaceCreated();
		}
	}

	public KeyBoardRenderer renderer;

	private int getPlaitextLen() {
		return jniLib.getContentLength();
	}

	public boolean init(Context context) {
		this.context = context;
		jniLib = new CKbdJniLib(defaultKeyBoardName);
		int handle = jniLib.handle;
		renderer = new KeyBoardRenderer();
		this.setRenderer(renderer);
		return true;
	}

	public String getCKeyBoardName() {
		return jniLib.name;

	}

	public char getComplexDegree() {
		return jniLib.getDegree();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down, up and move reach the native keyboard; every other action goes to the
		// superclass.
		if (event.getAction() != MotionEvent.ACTION_DOWN
				&& event.getAction() != MotionEvent.ACTION_UP
				&& event.getAction() != MotionEvent.ACTION_MOVE)
			return super.onTouchEvent(event);

		// On ACTION_UP a return value of 1 dismisses the edit text and then refreshes its mask
		// with the content length; any other value only refreshes the mask.
		int returnVal = jniLib.sendTouch(event.getAction(), event.getX(),
				event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A 40 ms pulse, given only when bindEditText found vibration enabled for the bound
			// handle.
			if (vibrator != null)
				vibrator.vibrate(40);
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
			if (returnVal == 1) {
				if (editText != null) {
					editText.dismiss();

				}

				if (editText != null) {
					editText.fillMask(getPlaitextLen());
				}
			} else {
				if (editText != null) {
					editText.fillMask(getPlaitextLen());
				}
			}

		return true;
	}

	public CKbdJniLib applyConfig(KeyboardConfig config) {
		// Builds a separate library from config and returns it without installing it on this view;
		// each native setter receives the config field passed to it.
		CKbdJniLib tmpJniLib = new CKbdJniLib(config.title);
		tmpJniLib.setNativeKbdType(tmpJniLib.handle, config.paddingLeft);
		tmpJniLib.setNativeKbdStyle(tmpJniLib.handle, config.paddingTop);
		tmpJniLib.setNativeAccepts(tmpJniLib.handle, config.inputPattern);
		tmpJniLib.setNativeMaxLength(tmpJniLib.handle, config.textSize);
		tmpJniLib.setNativeMinLength(tmpJniLib.handle, config.cellSpacing);
		tmpJniLib.setNativeKbdRandom(tmpJniLib.handle, config.enabled);
		tmpJniLib.setNativeContentType(tmpJniLib.handle, config.marginX);
		tmpJniLib.setNativeKbdMode(tmpJniLib.handle, config.paddingBottom);
		tmpJniLib.setNativeSwitchMode(tmpJniLib.handle, config.marginY);
		tmpJniLib.setNativeKbdVibrator(tmpJniLib.handle, config.secure);
		return tmpJniLib;
	}

	public void bindEditText(CEditTextView ceditText,
			KeyboardConfig listener) {
		// Binding the same edit text again returns at once, so the vibrator choice is not checked
		// again.
		if (this.editText == ceditText) {
			return;
		}

		this.editText = ceditText;

		String cEditTextName = this.editText.getCEditTextName();
	
		CKbdJniLib tmpJniLib = new CKbdJniLib(cEditTextName);
		
		// The fields are copied into the existing object rather than replacing it, so the renderer
		// keeps reading the same jniLib, and initialized set to false makes onDrawFrame repeat
		// surface setup.
		this.jniLib.handle = tmpJniLib.handle;
		this.jniLib.name = tmpJniLib.name;
		this.jniLib.initialized = false;

		// The vibrator is obtained only when the newly copied handle reports vibration enabled;
		// otherwise it is cleared.
		if (jniLib.getNativeKbdVibrator(jniLib.handle)) {
			vibrator = (Vibrator) this.context
					.getSystemService(Context.VIBRATOR_SERVICE);
		} else {
			vibrator = null;
		}

	}

	public void reset() {
		this.editText = null;
		this.editTextName = null;
		// The renderer reads this new object on its next callback, and editText being null makes
		// touches skip the mask updates.
		this.jniLib = new CKbdJniLib(defaultKeyBoardName);
	}

}
