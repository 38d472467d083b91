/*
 * Runs a face liveness check in which the user performs a short sequence of head and face motions
 * while a camera fragment tracks them. onCreate picks the fragment, builds the motion sequence
 * from an intent extra or at random, and configures the detector. It starts detection only once
 * camera and storage access are granted, either right away or in onRequestPermissionsResult. The
 * motion codes 1 to 4 in motionOrder drive the detector's motion list, the on-screen prompt and
 * the spoken audio cue. A confirm dialog restarts the sequence from its first motion, and the
 * single MediaPlayer is recreated or reused per cue and released in onStop.
 */
package com.fenvetix.lkllivess;

import android.Manifest;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentTransaction;

import com.fenvetix.liveness.R;
import com.fenvetix.lkllivess.view.LiveCircleTimeView;
import com.sensetime.stlivenesslibrary.LivenessDetector;

import app.liveness.listeners.BackgroundMusicPreparedListener;
import app.liveness.listeners.CircleTimeListener;
import app.liveness.listeners.FinishClickListener;
import app.liveness.listeners.LivenessStateListener;
import app.liveness.listeners.MusicPreparedListener;
import app.liveness.listeners.VoiceToggleListener;
import f.k.m.liveness.detect.LivenessDetectorManager;
import f.k.m.liveness.ui.BaseLivenessFragment;
import f.k.m.liveness.ui.DefaultLivenessFragment;
import f.k.m.liveness.ui.FaceOverlapFragment;
import f.k.m.liveness.ui.FragmentSwitcher;
import app.liveness.util.DebugLog;
import app.liveness.util.LivenessUtils;
import app.liveness.util.PermissionChecker;
import app.liveness.ui.AlertDialogFragment;
import app.liveness.ui.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenessActivity extends FragmentActivity {

  public final String TAG = LivenessActivity.class.getSimpleName();

  /**
   * Holds the one player for prompt audio; playAsset replaces or reuses it and releasePlayer
   * clears it back to null.
   */
  public MediaPlayer mediaPlayer = null;
  /**
   * When false, playNotice and playNoticeWithFocus skip playback entirely.
   */
  public boolean soundEnabled = true;

  public PermissionChecker permissionHelper;
  public Bundle extras;
  /**
   * Motion code of the step currently prompted, 1 to 4, kept in step with the note text by
   * updateLiveType.
   */
  public int liveType = 0;
  public ImageButton soundPlayButton;
  public LiveCircleTimeView timeView;
  /**
   * Set true while the confirm dialog is open and cleared when its button is pressed.
   */
  public boolean dialogShowing = false;
  public boolean pending = false;
  public JSONObject resultJson = new JSONObject();
  public TextView noteText;
  public JSONArray actionArray;
  public FragmentSwitcher fragmentSwitcher;
  /**
   * Ordered motion codes for the session, filled once in onCreate; motionIndex points into it and
   * is reset to 0 on every start or restart.
   */
  public Vector<Integer> motionOrder = new Vector<>();
  public int motionIndex = 0;

  //头像采集模式
  public int photoMode = 1;
  public int frameWidth = 1;

  /**
   * Static shortcut that opens the confirm dialog of the given activity over a host activity.
   */
  public static void showLivenessDialogOn(LivenessActivity activity, FragmentActivity host) {
    activity.showLivenessDialog(host);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.linkface_liveness_activity);

    FrameLayout bottomview = findViewById(R.id.link_liveness_activity_viewstub);
    bottomview.removeAllViews();
    View inflate = LayoutInflater.from(this).inflate(R.layout.linkface_liveness_activity_bottom_run, null);
    noteText = inflate.findViewById(R.id.linkface_noteText);
    TextView bottomTextView = inflate.findViewById(R.id.linkface_bottom_textview);

    SpannableStringBuilder bottomBuilder = new SpannableStringBuilder(getString(R.string.liveness_bottom_reminder));
    // Colours characters 28 up to 32 of the reminder string, so that string must be at least 32
    // characters long.
    bottomBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#E59D51")), 28, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    bottomTextView.setText(bottomBuilder);

    extras = getIntent().getExtras();

    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    soundPlayButton = findViewById(R.id.linkface_sound_play_btn);
    soundPlayButton.setOnClickListener(new VoiceToggleListener(this));

    timeView = (LiveCircleTimeView) inflate.findViewById(R.id.linkface_time_view);
    timeView.setCountTimeCallBack(new CircleTimeListener(this));

    bottomview.addView(inflate);

    DebugLog.enabled = false;

    // 初始化权限管理类
    SparseArray reqPermissions = new SparseArray();
    reqPermissions.put(0, Manifest.permission.CAMERA);
    reqPermissions.put(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    permissionHelper = new PermissionChecker(this, reqPermissions);

    // The whitespace split of the motionSequence extra is not stored; motionOrder is built below
    // from the actionArray extra instead.
    LivenessUtils.splitWhitespace(extras.getString("com.sensetime.liveness.motionSequence"));

    fragmentSwitcher = new FragmentSwitcher(this, R.id.link_liveness_activity_top_fragement);


    // Type 0 selects the FaceOverlapFragment; any other value selects DefaultLivenessFragment, and
    // only the former gets a motion list in setupMotionList.
    int type = getIntent().getIntExtra("type", 0);
    BaseLivenessFragment fragment = null;
    if (type == 0) fragment = new FaceOverlapFragment();
    else
      fragment = new DefaultLivenessFragment();

    // 切换到对应类型的页面，已缓存的页面直接复用
    BaseLivenessFragment current = fragmentSwitcher.getCurrentFragment();
    if (type != fragmentSwitcher.currentKey || current == null) {
      FragmentTransaction transaction = fragmentSwitcher.activity.getSupportFragmentManager().beginTransaction();
      if (current != null) {
        transaction.detach(current);
      }
      // Container views are cleared before the new fragment is attached, so a detached fragment's
      // view does not remain on screen.
      fragmentSwitcher.container.removeAllViews();
      BaseLivenessFragment cached = fragmentSwitcher.fragments.get(type);
      if (cached != null) {
        transaction.attach(cached);
        fragment = cached;
      } else {
        transaction.add(fragmentSwitcher.containerId, fragment, String.valueOf(type));
      }
      fragmentSwitcher.currentKey = type;
      fragmentSwitcher.fragments.put(fragmentSwitcher.currentKey, fragment);
      transaction.commitAllowingStateLoss();
      // Runs the transaction at once, so the fragment is attached before its detectorManager is
      // read further down in onCreate.
      fragmentSwitcher.activity.getSupportFragmentManager().executePendingTransactions();
    }

    photoMode = getIntent().getIntExtra("livenessPhoto", 1);
    int w = getIntent().getIntExtra("width", 100);
    frameWidth = w;
    // Widths below 100 are raised to 100; for example an extra of 60 yields 100, while 320 stays
    // 320.
    if (frameWidth < 100) {
      frameWidth = 100;
    }
    LivenessDetectorManager.DEFAULT_HEIGHT = frameWidth;

    String actionStr = getIntent().getStringExtra("actionArray");
    try {
      // A missing or unparsable extra throws here and leaves actionArray null, which sends control
      // to the random branch below.
      actionArray = new JSONArray(actionStr);
    } catch (Exception e) {
      // 没有或无法解析时使用随机动作
    }

    if ((null == actionArray) || (actionArray.length() == 0)) {
      Random r = new Random();
      boolean flag = true;
      do {
        // Draws codes 1 to 4, keeps only new ones, and appends blink (1) once two codes are held
        // without it, so the result is always three distinct motions that include 1. For example,
        // draws 3, 3, 4 give [3, 4], then 1 is appended, giving [3, 4, 1].
        int i = r.nextInt(4) + 1;
        if (!motionOrder.contains(i)) motionOrder.add(i);
        if (!motionOrder.contains(1) && motionOrder.size() == 2) {
          motionOrder.add(1);
        }
        //满三个动作即停止
        if (motionOrder.size() > 2) {
          flag = false;
        }
      } while (flag);
    } else {
      for (int i = 0; i < actionArray.length(); i++) {
        // optInt turns entries that are not numbers into 0, and the list keeps the caller's order
        // and any duplicates.
        motionOrder.add(actionArray.optInt(i));
      }
    }

    setupMotionList();

    // Relies on the fragment being attached above; detector state changes are routed back to this
    // activity through LivenessStateListener.
    LivenessDetectorManager faceDetector = fragmentSwitcher.getCurrentFragment().detectorManager;
    faceDetector.listener = new LivenessStateListener(this);

    findViewById(R.id.link_liveness_activity_close_image).setOnClickListener(new FinishClickListener(this));

    // Detection starts here only if the camera check passes and no permission remains to be
    // requested; otherwise it waits for onRequestPermissionsResult.
    boolean hasCamPermission = permissionHelper.checkCamera();
    if (hasCamPermission) {
      hasCamPermission = permissionHelper.requestMissingPermissions();
    }

    if (hasCamPermission) {
      startDetection();
    }

    tracePage("pageTrace", "FaceRecognize-1", 1);
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    HashMap<String, Boolean> permissionResults =
        permissionHelper.parsePermissionResults(requestCode, permissions, grantResults);

    // Camera is checked before storage; the first denied permission shows a toast and returns, so
    // detection starts only when both are granted.
    Boolean grantResult = permissionResults.get(Manifest.permission.CAMERA);
    if (!grantResult) {
      Toast.makeText(LivenessActivity.this, "没有获取到拍照权限，您可以到 设置－应用－权限 里打开对应权限",
          Toast.LENGTH_SHORT)
          .show();
      return;
    }

    grantResult = permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (!grantResult) {
      Toast.makeText(LivenessActivity.this, "没有获取到存储权限，您可以到 设置－应用－权限 里打开对应权限",
          Toast.LENGTH_SHORT)
          .show();
      return;
    }

    startDetection();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Replays the cue for the current step when the screen returns; playNotice releases any old
    // player first.
    if (!motionOrder.isEmpty()) {
      playNotice(liveType);
    }
  }

  @Override public void onStop() {
    super.onStop();
    // Frees the player whenever the activity leaves the screen, so audio does not continue in the
    // background.
    releasePlayer();
  }

  /**
   * 开启活体检测
   */
  public final void startDetection() {
    // 从第一个动作开始
    motionIndex = 0;
    // Sets the fragment's step, prompt and timer first and enables preview last, so the first
    // processed frame already sees the right motion.
    final int current = motionOrder.get(motionIndex);

    final BaseLivenessFragment livenessFragment = fragmentSwitcher.getCurrentFragment();

    livenessFragment.stepType = current;
    updateLiveType(current);

    if (timeView != null) {
      timeView.restart();
    }

    livenessFragment.previewEnabled = true;
  }

  public final void setupMotionList() {
    // liveType is reset to the first motion even when the current fragment is not a
    // FaceOverlapFragment and no detector setup happens.
    liveType = motionOrder.get(0);
    final BaseLivenessFragment livenessFragment = fragmentSwitcher.getCurrentFragment();
    if (livenessFragment instanceof FaceOverlapFragment) {
      // 重新检测，清空之前的状态，新的动作序列
      int[] motionIds = new int[motionOrder.size()];
      for (int i = 0; i < motionIds.length; i++) motionIds[i] = motionOrder.get(i);

      LivenessDetectorManager manager = livenessFragment.detectorManager;
      // The previous detector run is ended before the new list is set and the detector restarted.
      manager.detector.endWrapper();

      LivenessDetector.Motion motionList[] = new LivenessDetector.Motion[motionIds.length];
      for (int i = 0; i < motionIds.length; i++) {
        // Codes map as 1 blink, 2 nod, 3 mouth and 4 yaw, matching the prompts in updateLiveType
        // and the assets in playNotice.
        switch (motionIds[i]) {
          case 1:
            motionList[i] = LivenessDetector.Motion.BLINK;
            break;
          case 2:
            motionList[i] = LivenessDetector.Motion.NOD;
            break;
          case 3:
            motionList[i] = LivenessDetector.Motion.MOUTH;
            break;
          case 4:
            motionList[i] = LivenessDetector.Motion.YAW;
            break;
        }
      }

      manager.detector.setMotionList(motionList);
      manager.detector.start(256);
    }
  }

  public final void updateLiveType(int liveType) {

    this.liveType = liveType;
    int textId = 0;
    // Both switches key on the same code: the first picks the prompt string and the second the
    // trace name, for example code 4 gives the shake-head prompt and "FaceRecognize-4-2".
    switch (liveType) {
      case 1:
        textId = R.string.liveness_note_wink;
        break;

      case 4:
        textId = R.string.liveness_note_shakehead;
        break;

      case 2:
        textId = R.string.liveness_note_nod;
        break;

      case 3:
        textId = R.string.liveness_linote_mouth;
        break;
    }

    String message = "";
    switch (liveType) {
      case 1:
        message = "FaceRecognize-4-4";
        break;

      case 4:
        message = "FaceRecognize-4-2";
        break;

      case 2:
        message = "FaceRecognize-4-1";
        break;

      case 3:
        message = "FaceRecognize-4-3";
        break;
    }
    tracePage("pageTrace", message, 1);

    DebugLog.logError(TAG, "--liveType=" + liveType);
    // noteText is only filled in once onCreate has inflated the bottom view.
    if (noteText != null) {
      noteText.setText(getString(textId));
    }
  }

  /**
   * Returns without showing anything for a null or finishing activity. Pressing the button plays
   * the cue with audio focus, rebuilds the detector's motion list, restarts the fragment's
   * detection and restarts the countdown, in that order.
   */
  public final synchronized void showLivenessDialog(FragmentActivity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    dialogShowing = true;
    DialogHelper.getInstance().showAlert(activity,
        "肖像提示", activity.getString(R.string.liveness_dialog_msg),
        "",
        "确定", new AlertDialogFragment.AlertParams.ButtonListener() {
          @Override
          public void onButtonClick(AlertDialogFragment.AlertParams.ButtonType type, AlertDialogFragment dialog) {
            dialogShowing = false;
            playNoticeWithFocus(liveType);
            setupMotionList();
            fragmentSwitcher.getCurrentFragment().startDetection();
            timeView.restart();
          }
        });
  }

  /**
   * Stops only if playing, then resets and releases; with a null player the call does nothing, so
   * it may be called repeatedly.
   */
  public void releasePlayer() {
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  public final void playAsset(final String fn, boolean requestFocus) {

    AssetManager am = getAssets();
    try {

      // If the asset cannot be opened the IOException is printed and the current player is left
      // untouched.
      AssetFileDescriptor afd = am.openFd(fn);
      if (requestFocus) {
        // A player that is playing is stopped and reset for reuse; otherwise any old player is
        // released and a fresh one created.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
          mediaPlayer.reset();
        } else {
          releasePlayer();
          mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setDataSource(
            afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // 请求音频焦点
        audioManager.requestAudioFocus(afdListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

        // Preparation is asynchronous, so playback begins from the prepared listener rather than
        // here; the focus path uses MusicPreparedListener and the plain path
        // BackgroundMusicPreparedListener.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
      } else {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(
            afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new BackgroundMusicPreparedListener(this));
      }
      // MediaPlayer no longer needs the descriptor once setDataSource has returned, so it is
      // closed here.
      afd.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final void playNotice(int liveType) {

    // The player is released even when sound is off or the code is not 1 to 4, so any earlier cue
    // stops.
    releasePlayer();
    if (liveType == 1) {
      if (soundEnabled) playAsset("linkface_notice_blink.mp3", false);
    } else if (liveType == 2) {
      if (soundEnabled) playAsset("linkface_notice_nod.mp3", false);
    } else if (liveType == 3) {
      if (soundEnabled) playAsset("linkface_notice_mouth.mp3", false);
    } else if (liveType == 4) {
      if (soundEnabled) playAsset("linkface_notice_yaw.mp3", false);
    }
  }

  /**
   * Unlike playNotice it does not release first, which lets playAsset reuse a player that is still
   * playing.
   */
  public final void playNoticeWithFocus(int liveType) {
    if (liveType == 1) {
      if (soundEnabled) playAsset("linkface_notice_blink.mp3", true);
    } else if (liveType == 2) {
      if (soundEnabled) playAsset("linkface_notice_nod.mp3", true);
    } else if (liveType == 3) {
      if (soundEnabled) playAsset("linkface_notice_mouth.mp3", true);
    } else if (liveType == 4) {
      if (soundEnabled) playAsset("linkface_notice_yaw.mp3", true);
    }
  }

  public AudioManager audioManager = null;

  public AudioManager.OnAudioFocusChangeListener afdListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
  };

  /**
   * Rewinds to the first motion and updates the prompt and fragment step, but detection resumes
   * only after the dialog is confirmed.
   */
  public final void restartLiveness(FragmentActivity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    motionIndex = 0;
    updateLiveType(motionOrder.get(motionIndex));
    fragmentSwitcher.getCurrentFragment().stepType = motionOrder.get(motionIndex);
    showLivenessDialog(activity);
  }

  public final void saveResult(String filepath, final String base64Data) {
    try {
      resultJson.put("filepath", filepath);
      String logMessage = "saveResultData: filepath=" + filepath;

      // The image is stored as a data URL, prefixing the raw base64 text with its PNG media type.
      final String base64Str = "data:image/png;base64," + base64Data;

      resultJson.put("width", LivenessDetectorManager.DEFAULT_HEIGHT);
      resultJson.put("height", LivenessDetectorManager.DEFAULT_WIDTH);
      resultJson.put("data", base64Str);
      // A JSONException from any put is ignored, so resultJson may keep only the fields written
      // before the failure.
      resultJson.put("flag", 1);
    } catch (JSONException e) {
    }
  }

  public void tracePage(String type, String name, int count) {
  }
}
