/*
 * Shows a warning overlay window when a started command finds that the top running task belongs to
 * another app that is not in PackageWhitelist. onCreate builds the window parameters, inflates the
 * overlay and wires its OK button, so it must run before onStartCommand uses them. showPending
 * stops the overlay being added twice: it is cleared when a show is attempted and set again when
 * OK dismisses the overlay or addView fails. If addView fails, an OverlayFallbackRunnable is
 * posted to the main looper instead. onDestroy detaches the overlay if it is still showing.
 */
package com.fenvetix.android.common.security;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fenvetix.android.R;

import java.util.List;

public class HijackWindow extends Service implements View.OnClickListener
{
  private Button okButton;
  View overlayView;
  private boolean showPending = true;
  WindowManager windowManager;
  WindowManager.LayoutParams layoutParams;

  /**
   * Binding yields no interface, so the service is driven only through start commands.
   */
  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  public void onCreate()
  {
    windowManager = (WindowManager)getApplicationContext().getSystemService("window");
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.type = 2003;
    layoutParams.format = -3;
    // ORs the flag into the current value so that bits already set are kept.
    layoutParams.flags = (0x8 | layoutParams.flags);
    layoutParams.x = 0;
    layoutParams.y = 0;
    overlayView = View.inflate(this, R.layout.activity_dialog_hijack, null);
    okButton = ((Button)overlayView.findViewById(R.id.ok));
    okButton.setOnClickListener(this);
    super.onCreate();
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    List<ActivityManager.RunningTaskInfo> runningTaskInfoList;
    if (showPending)
    {
      // Cleared before any check, so later start commands do nothing until onClick or the failure
      // path sets it again.
      showPending = false;

      // Only the single top task is requested, and its top activity's package decides the outcome.
      runningTaskInfoList = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);

      if (null == runningTaskInfoList || (runningTaskInfoList.size() == 0))
        return super.onStartCommand(paramIntent, paramInt1, paramInt2);

      String activityName = runningTaskInfoList.get(0).topActivity.getPackageName();

      List list = PackageWhitelist.getInstance().whiteList;
      // Our own package or a whitelisted one counts as expected, so the service stops without
      // showing anything.
      if ((activityName.equals(getPackageName())) || (list.contains(activityName))) {
    	  stopSelf();
    	  return super.onStartCommand(paramIntent, paramInt1, paramInt2);
      }
      
      try {
    	  windowManager.addView(overlayView, layoutParams);
      } catch (Exception e) {
          // If addView throws, OverlayFallbackRunnable is queued on the main thread instead.
          showPending = true;
          new Handler(Looper.getMainLooper()).post(new OverlayFallbackRunnable(this));
      }
    }
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }

  public void onDestroy()
  {
    // A parent means the overlay is still attached, and removeView throws on a view that is not
    // attached.
    if (overlayView.getParent() != null)
      windowManager.removeView(overlayView);
    super.onDestroy();
  }

  public void onClick(View paramView)
  {
    if (!paramView.equals(okButton))
      return;

    // Re-arms the service so that the next start command can show the overlay again.
    showPending = true;
    if (overlayView.getParent() != null)
      windowManager.removeView(overlayView);
  }
}
