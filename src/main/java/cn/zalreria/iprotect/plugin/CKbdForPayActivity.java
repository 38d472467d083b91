/*
 * Shows a payment password keyboard whose keys, popup, top strip and input box are drawn by a
 * native session through four GLSurfaceViews, each renderer forwarding its surface callbacks to
 * jniLib.handle. onCreate creates that session first, fills the payee panel from the "payInfo"
 * JSON extra, applies the "keyParam" JSON to the native keyboard, and then adds the views. Touches
 * go to native code, which returns a status; status 1 triggers password verification. The verified
 * confirm, the back key and a "close" broadcast all close the keyboard in one order: touch-event
 * broadcast, CloseInfo state broadcast, native surface close, finish. The shared active flag lets
 * only the first of these run. The command receiver is registered in onStart and unregistered in
 * onDestroy, on an action suffixed with the session handle.
 */
package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Debug;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import keyboard.ui.CancelClickListener;
import keyboard.ui.ConfirmClickListener;

import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class CKbdForPayActivity extends Activity {

  /**
   * Every renderer, listener and broadcast reads this session's handle, so it must be created
   * before any view gets its renderer.
   */
  public CKbdJniLib jniLib = null;
  /**
   * Starts true and is cleared by whichever close path runs first, so the close broadcasts and the
   * native close happen once.
   */
  public boolean active = true;
  /**
   * Message strings from the native library: index 0 is shown when a debugger is attached, index 1
   * on touch status 524289.
   */
  public String[] messages = null;
  public Context appContext = null;
  /**
   * Incoming commands use this prefix plus "_" and the handle, e.g. handle 7 gives
   * "CKBD.ACTION_EDIT.HANDLE_7"; outgoing state uses the CET prefix the same way.
   */
  public String ckbdActionPrefix = "CKBD.ACTION_EDIT.HANDLE";
  public String cetActionPrefix = "CET.ACTION_EDIT.HANDLE";
  public CKbdReceiver kbdReceiver = null;
  public boolean vibrateEnabled = false;
  public Vibrator vibrator = null;

  public GLSurfaceView keyboardView = null;
  public int screenWidth = 0;
  public int screenHeight = 0;
  /**
   * Set in onCreate to 40% of the screen height and also used to size the popup views (a quarter)
   * and the input view (a sixth).
   */
  public int keyboardHeight = 0;
  public int keyboardWidth = 0;

//  弹出提示窗的view
  public GLSurfaceView popView = null;
  public GLSurfaceView popTopView = null;
  public GLSurfaceView inputView = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // It must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getWindow();
    // Blocks screenshots of the password screen.
    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    appContext = getApplicationContext();

    int layout = getResources().getIdentifier("activity_ckbd_for_pay", "layout", getPackageName());
    setContentView(layout);

    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    screenWidth = metric.widthPixels;
    screenHeight = metric.heightPixels;

    keyboardWidth = screenWidth;
//    键盘的高度
    keyboardHeight = Float.valueOf(screenHeight * 4 / 10f).intValue();

    int layoutCkbd = getResources().getIdentifier("layout_ckbd_for_pay", "id", getPackageName());
    RelativeLayout relativeLayout = (RelativeLayout)findViewById(layoutCkbd);
    relativeLayout.setBackgroundColor(Color.TRANSPARENT);

    // The fixed id is also stored as the session name and sent as CKbdName by broadcastTouchEvent.
    jniLib = new CKbdJniLib("KeyboardID4");
    jniLib.setNativeFinishMode(jniLib.handle, (short)1);  //完成模式为1

    // Read once here; the debugger warning and status 524289 index into this array.
    messages = jniLib.getMessages();

    keyboardView = new GLSurfaceView(this);
    keyboardView.setBackgroundDrawable(null);
    keyboardView.setRenderer(keyboardRenderer);
    keyboardView.setOnTouchListener(touchListener);
    relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
//    把键盘的view加到键盘的父布局，设置键盘宽高
    relativeLayout.addView(keyboardView, keyboardWidth, keyboardHeight);

    kbdReceiver = new CKbdReceiver();
//  根据支付信息设置收款方的显示
    try {
      // Any exception in this block, such as a missing key or bad JSON, is swallowed, and the
      // fields already set before it keep their values.
      JSONObject payInfo = new JSONObject(getIntent().getStringExtra("payInfo"));
      View transLayout = findViewById(getResources().getIdentifier("layout_payee_trans", "id", getPackageName()));
      View payLayout = findViewById(getResources().getIdentifier("layout_payee_pay", "id", getPackageName()));
      View loadLayout = findViewById(getResources().getIdentifier("layout_payee_load", "id", getPackageName()));
      View costLayout = findViewById(getResources().getIdentifier("layout_payee_cost", "id", getPackageName()));
      View infoLayout = findViewById(getResources().getIdentifier("layout_payee_info", "id", getPackageName()));
      String transPrice = payInfo.getString("TransPrice");
      ((TextView)findViewById(getResources().getIdentifier("trans_price", "id", getPackageName()))).setText(transPrice);
//    收款账号只显示后四位
      String payeeAcNo = payInfo.getString("PayeeAcNo");
      // Takes the last four characters, e.g. "6222001234567890" gives "7890"; a shorter value
      // throws, which the catch below absorbs.
      String acNoTail = payeeAcNo.substring(payeeAcNo.length() - 4);
      String payeeType = payInfo.getString("PayeeType");
      // PayeeType "2" shows only the load layout; "0" shows the trans layout with name and cost;
      // any other value shows the pay layout without cost.
      if (payeeType.equals("2")) {
        payLayout.setVisibility(View.GONE);
        transLayout.setVisibility(View.GONE);
        costLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        ((TextView)findViewById(getResources().getIdentifier("payee_load_acno_tail", "id", getPackageName()))).setText(acNoTail);
      } else {
        loadLayout.setVisibility(View.GONE);
        ((TextView)findViewById(getResources().getIdentifier("payee_acno_tail", "id", getPackageName()))).setText(acNoTail);
        String bankName = payInfo.getString("BankName");
        ((TextView)findViewById(getResources().getIdentifier("payee_bank_name", "id", getPackageName()))).setText(bankName);
        String payeeName = payInfo.getString("PayeeName");
        if (payeeType.equals("0")) {
          transLayout.setVisibility(View.VISIBLE);
          payLayout.setVisibility(View.GONE);
          String payeeCost = payInfo.getString("PayeeCost");
          ((TextView)findViewById(getResources().getIdentifier("payee_name_trans", "id", getPackageName()))).setText(payeeName);
          ((TextView)findViewById(getResources().getIdentifier("payee_cost", "id", getPackageName()))).setText(payeeCost);
        } else {
          payLayout.setVisibility(View.VISIBLE);
          transLayout.setVisibility(View.GONE);
          costLayout.setVisibility(View.GONE);
          ((TextView)findViewById(getResources().getIdentifier("payee_name_pay", "id", getPackageName()))).setText(payeeName);
        }
      }
    } catch (Exception e) {

    }
//  获取传递给键盘的参数
    Intent intent = getIntent();
    String keyParam = intent.getStringExtra("keyParam");
    //  键盘参数 json 转成 JSONObject，方便取键盘的一些参数，设置给键盘
    try {
      // Each key is passed to applyKeyParam; a value that fails to parse throws and skips the keys
      // not yet applied.
      JSONObject jsonObject = new JSONObject(keyParam);
      Iterator<String> iterator = jsonObject.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        // getString turns numbers and booleans into their text form, which applyKeyParam parses
        // back.
        applyKeyParam(key, jsonObject.getString(key));
      }
    } catch (Exception e) {

    }

    // Runs after the key parameters, so this extra overrides KEYBOARD_VIBRATOR. Absent keys, or an
    // intent with no extras at all, give false.
    vibrateEnabled = intent.getBooleanExtra("kbdVibrator", false);

    int cancelRes = getResources().getIdentifier("pay_info_close", "id", getPackageName());
    View cancelView = findViewById(cancelRes);
    cancelView.setOnClickListener(new CancelClickListener(CKbdForPayActivity.this));

    int confirmRes = getResources().getIdentifier("pay_bank_switch", "id", getPackageName());
    View confirmView = findViewById(confirmRes);
    confirmView.setOnClickListener(new ConfirmClickListener(CKbdForPayActivity.this));

//   键盘弹出提示框
    int layout_ckbdRes = getResources().getIdentifier("layout_ckbd", "id", getPackageName());
    RelativeLayout layout_ckbd = (RelativeLayout)findViewById(layout_ckbdRes);
    layout_ckbd.setBackgroundColor(Color.TRANSPARENT);
    popView = new GLSurfaceView(this);
//    将 SurfaceView 置于窗口的顶层
    popView.setZOrderOnTop(true);
//    配置 RGBA8888、深度 16 的 EGL
    popView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
//    透明背景
    popView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    popView.setRenderer(popRenderer);
    // -1 is MATCH_PARENT width; the height is a quarter of the keyboard height, e.g. 800 gives
    // 200.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, keyboardHeight / 4);
    popTopView = new GLSurfaceView(this);
    popTopView.setZOrderOnTop(true);
    popTopView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    popTopView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    popTopView.setRenderer(popTopRenderer);
    layout_ckbd.addView(popTopView, params);
    popTopView.bringToFront();

    // Added and raised after popTopView, so popView is placed over it in the same layout.
    layout_ckbd.addView(popView, params);
    popView.bringToFront();

    int inputLayoutRes = getResources().getIdentifier("layout_pay_info_input", "id", getPackageName());
    RelativeLayout inputLayout = (RelativeLayout)findViewById(inputLayoutRes);

    inputView = new GLSurfaceView(this);
    inputView.setRenderer(inputRenderer);
    // The same params object is reused with its height changed to a sixth of the keyboard height,
    // e.g. 800 gives 133.
    params.height = keyboardHeight/6;
    inputLayout.addView(inputView, params);

  }

  /**
   * Maps case-insensitive keys onto native setters for this session. Numeric values are parsed as
   * int and cast to short, so 70000 becomes 4464. Unknown keys are ignored, and
   * KEYBOARD_INPUT_VIEW and KEYBOARD_MASK_CHAR are accepted but do nothing. A non-numeric value
   * throws NumberFormatException to the caller.
   */
  public final void applyKeyParam(String key, Object value) {
    if (key.equalsIgnoreCase("KEYBOARD_TYPE")) {
      short type = (short)Integer.parseInt(value.toString());
      jniLib.setNativeKbdType(jniLib.handle, type);
    } else if (key.equalsIgnoreCase("KEYBOARD_STYLE")) {
      short style = (short)Integer.parseInt(value.toString());
      jniLib.setNativeKbdStyle(jniLib.handle, style);
    } else if (key.equalsIgnoreCase("KEYBOARD_INPUT_VIEW")) {


    } else if (key.equalsIgnoreCase("KEYBOARD_MASK_CHAR")) {

    } else if (key.equalsIgnoreCase("KEYBOARD_MODE")) {
      short mode = (short)Integer.parseInt(value.toString());
      jniLib.setNativeKbdMode(jniLib.handle, mode);
    } else if (key.equalsIgnoreCase("KEYBOARD_ACCEPTS")) {
//      设置用户可以输入的字符
      jniLib.setNativeAccepts(jniLib.handle, value.toString());
    } else if (key.equalsIgnoreCase("KEYBOARD_MINLENGTH")) {
      short minLen = (short)Integer.parseInt(value.toString());
      jniLib.setNativeMinLength(jniLib.handle, minLen);
    } else if (key.equalsIgnoreCase("KEYBOARD_MAXLENGTH")) {
      short maxLen = (short)Integer.parseInt(value.toString());
      jniLib.setNativeMaxLength(jniLib.handle, maxLen);
    } else if (key.equalsIgnoreCase("KEYBOARD_KEY_RANDOM")) {
//      设置键位是否随机输入
      boolean random = Boolean.parseBoolean(value.toString());
      jniLib.setNativeKbdRandom(jniLib.handle, random);
    } else if (key.equalsIgnoreCase("KEYBOARD_VIBRATOR")) {
//      设置点击响应的震动
      vibrateEnabled = Boolean.parseBoolean(value.toString());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

//  键盘点击事件
  public View.OnTouchListener touchListener = new View.OnTouchListener() {
    public boolean onTouch(View v, MotionEvent event) {
//      touch 状态有 down、up、move
      if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
//        向 jni 层传一个事件，返回事件标识，标识是那个按键的事件
        int status = CKbdForPayActivity.this.jniLib.sendTouch(event.getAction(), event.getX(), event.getY());
        // Events with x or y under 0.1 are consumed after reaching native code, with no vibration,
        // verification or broadcast.
        if (event.getY() < 0.1D || event.getX() < 0.1D) {
          return true;
        }
        // Vibrates for 80 ms only on the press, and only for statuses other than -1.
        if ((CKbdForPayActivity.this.vibrateEnabled) && (status != -1)) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
//            设置震动
            CKbdForPayActivity.this.vibrator = ((Vibrator) CKbdForPayActivity.this.getSystemService(Context.VIBRATOR_SERVICE));
            CKbdForPayActivity.this.vibrator.vibrate(80L);
          }
        }
//        有效按键事件
        if (status != -1) {
          if (status == 1) {
            // Verification codes 0 and -4 close the keyboard; -1, -2, -3, -5 and -6 each get their
            // own toast, and any other code gets a generic one.
            short length = CKbdForPayActivity.this.jniLib.getNativeVerify(CKbdForPayActivity.this.jniLib.handle);
//             校验输入的密码
            if ((length == 0) || (length == -4)) {
              if (CKbdForPayActivity.this.active) {
                // Flag 2 marks a confirmed close; the back key and the close command send 0.
                CKbdForPayActivity.this.broadcastTouchEvent(2, 0.0F, 0.0F);
                CKbdForPayActivity.this.broadcastState(1);
//                关闭键盘
                CKbdForPayActivity.this.jniLib.setNativeSurfaceClose(CKbdForPayActivity.this.jniLib.handle);

                CKbdForPayActivity.this.setResult(RESULT_OK);
                CKbdForPayActivity.this.finish();
                CKbdForPayActivity.this.active = false;
                return true;
              }
            } else {
              String message =
                  length == -1 ? "密码为空，请输入支付密码！" :
                                  length == -2 ? "密码长度小于最小长度，请输入支付密码！" :
                                                  length == -3 ? "密码内容含有不允许的字符，请重新输入！" :
                                                                  length == -5 ? "密码内容在字典过滤中，请重新输入！" :
                                                                                  length == -6 ? "密码类型不匹配，请重新输入！" : "密码校验异常，请重新输入！";
              Toast.makeText(CKbdForPayActivity.this, message, Toast.LENGTH_SHORT).show();
              // A failed verification is not broadcast and the touch is reported as not consumed.
              return false;
            }
          }
          // Shows the second native message and still goes on to broadcast the status as
          // UpdateInfo.
          if (status == 524289) {
            Toast.makeText(CKbdForPayActivity.this.appContext, CKbdForPayActivity.this.messages[1], Toast.LENGTH_SHORT).show();
          }
//          调试状态下，安全管控报错
          CKbdForPayActivity.this.warnIfDebugging();
//          发射键盘事件广播
          CKbdForPayActivity.this.broadcastState(status);
          // Any status other than -1 that is still here is broadcast. Values other than 1 and 2 go
          // out as UpdateInfo. The press is consumed, so the view keeps receiving its move and
          // release events.
          return true;
        }
//        无效按键事件
        return true;
      }
//      其他触控事件
      return false;
    }
  };

//  键盘点击效果
  public GLSurfaceView.Renderer keyboardRenderer = new GLSurfaceView.Renderer() {
    // Runs on the GL thread, not the UI thread; each frame draws the native keyboard for this
    // session.
    public void onDrawFrame(GL10 gl) {
      jniLib.setNativeDrawFrame(jniLib.handle);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
      jniLib.setNativeSurfaceChanged(jniLib.handle, width, height, 1);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // Flags the session as initialized before the native surface-created call.
      jniLib.markSurfaceCreated();
    }
  };
//PopView-起提示窗
   public GLSurfaceView.Renderer popRenderer = new GLSurfaceView.Renderer() {
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      jniLib.setNativePopSurfaceCreated(jniLib.handle);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
      jniLib.setNativePopSurfaceChanged(jniLib.handle, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
      // Passes false on every frame.
      jniLib.setNativePopDrawFrame(jniLib.handle, false);

    }
  };

  //  PopTopView-键盘上方部分
  public GLSurfaceView.Renderer popTopRenderer = new GLSurfaceView.Renderer() {
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      jniLib.setNativePopTopSurfaceCreated(jniLib.handle);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
      jniLib.setNativePopTopSurfaceChanged(jniLib.handle, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
      jniLib.setNativePopTopDrawFrame(jniLib.handle);

    }
  };
//  输入框 view
  public GLSurfaceView.Renderer inputRenderer = new GLSurfaceView.Renderer() {
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      jniLib.setNativeInputSurfaceCreated(jniLib.handle);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
      jniLib.setNativeInputSurfaceChanged(jniLib.handle, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
      jniLib.setNativeInputDrawFrame(jniLib.handle);

    }
  };
  @Override
  public void onDestroy() {
    // Pairs with the registration in onStart.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(kbdReceiver);
    super.onDestroy();
  }

//  广播接收，用于关闭键盘
  public class CKbdReceiver extends BroadcastReceiver {
    public int handle;
    public String command;
    public String closeCommand = "close";

    public CKbdReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
      String theActionPrefix = CKbdForPayActivity.this.ckbdActionPrefix + "_" + CKbdForPayActivity.this.jniLib.handle;
      if (intent.getAction().equals(theActionPrefix)) {
        this.handle = intent.getIntExtra("CKbdHandle", -1);
        if (this.handle == CKbdForPayActivity.this.jniLib.handle) {
          this.command = intent.getStringExtra("CKbdCommand");
          // compareTo returning 0 means the command text is exactly "close".
          if (this.command.compareTo(this.closeCommand) == 0) {
            // Same close order as the touch path, but with flag 0 and no result set, so the caller gets
            // RESULT_CANCELED.
            if (CKbdForPayActivity.this.active) {
              CKbdForPayActivity.this.broadcastTouchEvent(0, 0.0F, 0.0F);
              CKbdForPayActivity.this.broadcastState(1);

              CKbdForPayActivity.this.jniLib.setNativeSurfaceClose(CKbdForPayActivity.this.jniLib.handle);
              CKbdForPayActivity.this.finish();
              CKbdForPayActivity.this.active = false;
            }
          }
        }
      }
    }
  }
//安全管控问题
  public final void warnIfDebugging() {
    // Checked on every valid keyboard touch; it only shows a toast and does not stop the input.
    if (Debug.isDebuggerConnected()) {
      Toast.makeText(this.appContext, this.messages[0], Toast.LENGTH_SHORT).show();
    }
  }
//发射键盘事件广播（键盘关闭广播，键盘更新广播，键盘打开广播）
  public final void broadcastState(int state) {
    Intent intent = new Intent();
    intent.setAction(this.cetActionPrefix + "_" + this.jniLib.handle);
    intent.putExtra("CKbdHandle", this.jniLib.handle);
    if (state == 1) {
      intent.putExtra("CKbdInfo", "CloseInfo");
    } else if (state == 2) {
      intent.putExtra("CKbdInfo", "OpenInfo");
    } else {
      intent.putExtra("CKbdInfo", "UpdateInfo");
    }
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
//键盘触控事件
  public final void broadcastTouchEvent(int flag, float x, float y) {
    Intent intent = new Intent();
    intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
    intent.putExtra("CKbdName", this.jniLib.name);
    intent.putExtra("CKbdInfo", "CloseInfo");
    intent.putExtra("CKbdFlag", String.format("%d", new Object[] {Integer.valueOf(flag)}));
    intent.putExtra("CKbdEventX", x);
    intent.putExtra("CKbdEventY", y);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * Returns true for every key, so no key reaches the default Activity handling; back only closes
   * while active.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Back closes with result 3, so the caller can tell it apart from a confirmed close (RESULT_OK).
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (this.active) {
        broadcastTouchEvent(0, 0.0F, 0.0F);
        broadcastState(1);

        this.active = false;
        this.jniLib.setNativeSurfaceClose(this.jniLib.handle);

        this.setResult(3);
        this.finish();
      }
    }
    return true;
  }

  /**
   * GLSurfaceView needs these calls forwarded to pause and resume its rendering thread; all four
   * views must be included.
   */
  @Override
  public void onPause() {
    super.onPause();

    keyboardView.onPause();
    popView.onPause();
    popTopView.onPause();
    inputView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    keyboardView.onResume();
    popView.onResume();
    popTopView.onResume();
    inputView.onResume();
  }

  /**
   * Registered on each start, so commands reach the receiver only once the activity is visible.
   */
  @Override
  public void onStart() {
    super.onStart();

//    设置自定义广播接收器
    IntentFilter intent = new IntentFilter();
    intent.addAction(this.ckbdActionPrefix + "_" + this.jniLib.handle);
    LocalBroadcastManager.getInstance(this).registerReceiver(this.kbdReceiver, intent);
  }

}
