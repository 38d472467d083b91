/*
 * Binds Java to the native keyboard library, which is loaded when the class initializes. The
 * constructor opens a native session from a keyboard id and keeps the returned int handle. Almost
 * every native method takes that handle as its first argument. The instance methods pass the
 * stored handle for the caller, while the activity calls most native setters directly with
 * jniLib.handle.
 */
package cn.zalreria.iprotect.plugin;

public class CKbdJniLib
{
  public final native int createNativeSession(String paramString);
  public final native void destroyNativeSession(int paramInt);
  public final native void setNativeSurfaceCreated(int paramInt);
  public final native void setNativeSurfaceChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
  public final native void setNativeSurfaceClose(int paramInt);
  public final native void setNativeSwitchMode(int paramInt, short paramShort);
  public final native void setNativeMode(int paramInt, short paramShort);
  public final native void setNativeKbdType(int paramInt, short paramShort);
  public final native void setNativeKbdStyle(int paramInt, short paramShort);
  public final native void setNativeKbdMode(int paramInt, short paramShort);
  public final native void setNativeMinLength(int paramInt, short paramShort);
  public final native void setNativeMaxLength(int paramInt, short paramShort);
  public final native void setNativeAccepts(int paramInt, String paramString);
  public final native void setNativeKbdFactor(int paramInt, String factor);
  public final native void setNativeDictionaryFilter(int paramInt, String dictionaryFilter);
  public final native void setNativeKbdRandom(int paramInt, boolean paramBoolean);
  public final native void setNativeKbdVibrator(int paramInt, boolean paramBoolean);
  public final native void setNativeChallengeCode(int paramInt, byte[] paramArray);
  public final native void setNativeContentType(int paramInt1, int paramInt2);
  public final native void setNativeFinishMode(int paramInt, short paramShort);
  public final native void setNativeHashRandom(int paramInt, String paramString);
  public final native void setNativePopSurfaceCreated(int paramInt);
  public final native void setNativePopSurfaceChanged(int paramInt1, int paramInt2, int paramInt3);
  public final native void setNativePopDrawFrame(int paramInt, boolean paramBoolean);
  public final native void setNativePopMode(int paramInt, boolean paramBoolean);
  public final native void setNativePopTopSurfaceCreated(int paramInt);
  public final native void setNativePopTopSurfaceChanged(int paramInt1, int paramInt2, int paramInt3);
  public final native void setNativePopTopDrawFrame(int paramInt);
  public final native void setNativeInputSurfaceCreated(int paramInt);
  public final native void setNativeInputSurfaceChanged(int paramInt1, int paramInt2, int paramInt3);
  public final native void setNativeInputDrawFrame(int paramInt);
  public final native void setNativeDrawFrame(int paramInt);
  public final native String getNativeContent(int paramInt, String paramString);
  public final native int setNativeTouchPos(int paramInt1, int paramInt2, float paramFloat1, float paramFloat2);
  public final native byte[] getNativeEncryptedPinCode(int paramInt);
  public final native long getNativeVersion(int paramInt);
  public final native String getNativeMeasureValue(int paramInt);
  public final native String[] getNativeMessages();
  public final native short getNativeContentLen(int paramInt);
  public final native char getNativeDegree(int paramInt);
  public final native short getNativeVerify(int paramInt);
  public final native int clearNativePlaintext(int paramInt);
  public final native boolean getNativeKbdVibrator(int paramInt);
  public final native void setNativeAlgorithmCode(int paramInt, String paramString);


  /**
   * Stays -1 until the constructor stores the value returned by createNativeSession.
   */
  public int handle = -1;
  public String name = null;
  /**
   * Becomes true only when markSurfaceCreated runs on the keyboard surface's GL thread.
   */
  public boolean initialized = false;

  /**
   * Runs once, before the first native call; if the library cannot be found, System.loadLibrary
   * throws UnsatisfiedLinkError.
   */
  static
  {
    System.loadLibrary("iProtectFENVETIX");
  }

  public CKbdJniLib(String keyboardID)
  {
    // The session is created before the name is stored, so a failure there leaves the name null.
    this.handle = createNativeSession(keyboardID);
    this.name = keyboardID;
  }

  /**
   * Passes the handle, then the action, then the coordinates. The activity treats a returned -1 as
   * no key and 1 as confirm.
   */
  public int sendTouch(int action, float x, float y)
  {
    return setNativeTouchPos(this.handle, action, x, y);
  }

  public char getDegree()
  {
    return getNativeDegree(this.handle);
  }

  public short getContentLength()
  {
    return getNativeContentLen(this.handle);
  }

  /**
   * Not tied to a session, so it returns the same messages whatever the handle.
   */
  public String[] getMessages()
  {
    return getNativeMessages();
  }

  public void markSurfaceCreated()
  {
    // Set before the native call, so the flag is already true while native surface setup runs.
    this.initialized = true;
    setNativeSurfaceCreated(this.handle);
  }

  /**
   * Returns the native result unchanged; the activity shown here does not call it.
   */
  public int clearPlaintext() {
    return clearNativePlaintext(this.handle);
  }
}
