/*
 * Reads the swiper device's KSN in the background with a ten-second limit and reports it to a
 * GetKsnListener. doInBackground starts a reader thread that writes the volatile ksn and a timer
 * thread that sets the volatile timedOut flag. It then loops until one of them lands. A progress
 * dialog is shown before and dismissed after. Each instance can run only once, because its threads
 * are built in the constructor.
 */
package com.fenvetix.platform.swiper;

import android.os.AsyncTask;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.android.common.DialogController;

import app.swipe.SwiperManager;

public class GetSwipeKsnTask
  extends AsyncTask
{
  private GetKsnListener listener;
  volatile String ksn;
  private final Thread readThread;
  private final Thread timeoutThread;
  volatile boolean timedOut;
  SwiperManager swiperManager;
  
  public GetSwipeKsnTask(GetKsnListener listener, SwiperManager swiperManager)
  {
    this.readThread = new Thread(new Runnable()
    {
      public void run()
      {
        // getKSN is called twice, once to check for null and once to uppercase it; ksn stays null
        // if the manager, device or KSN is null.
        if ((GetSwipeKsnTask.this.swiperManager != null) && (GetSwipeKsnTask.this.swiperManager.device != null && GetSwipeKsnTask.this.swiperManager.device.getKSN() != null)) {
          GetSwipeKsnTask.this.ksn = GetSwipeKsnTask.this.swiperManager.device.getKSN().toUpperCase();
        }
      }
    });
    this.timeoutThread = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          Thread.sleep(10000L);
        }
        catch (InterruptedException e)
        {
          // interrupted once the KSN has been read
        }
        // After an interrupt this still runs, but doInBackground has already returned by then.
        GetSwipeKsnTask.this.timedOut = true;
      }
    });
    this.listener = listener;
    this.swiperManager = swiperManager;
    this.ksn = null;
    this.timedOut = false;
  }
  
  protected Object doInBackground(Object[] params)
  {
    this.readThread.start();
    this.timeoutThread.start();
    // wait until either the KSN has been read or the timeout has passed
    for (;;)
    {
      // A KSN stored just before the timeout is still returned here, so a late read can succeed.
      if (this.timedOut) {
        this.readThread.interrupt();
      }
      else
      {
        // Loops with no pause while ksn is null or empty.
        if (!StringUtil.isNotEmpty(this.ksn)) {
          continue;
        }
        this.timeoutThread.interrupt();
      }
      return this.ksn;
    }
  }
  
  protected void onPostExecute(Object result)
  {
    String ksnResult = (String)result;
    DialogController.getInstance().dismissDialog();
    // A null result from a timeout with no read counts as failure.
    if (StringUtil.isEmpty(ksnResult))
    {
      this.listener.onKsnFailed();
      return;
    }
    this.listener.onKsnRead(ksnResult);
  }
  
  protected void onPreExecute()
  {
    DialogController.getInstance().showProgress(this.listener.getActivity(), "正在识别设备...");
  }

  /**
   * Hears the result of a GetSwipeKsnTask; the activity shows the progress while the KSN is read.
   */
  public interface GetKsnListener {

      FragmentActivity getActivity();

      void onKsnRead(String ksn);

      void onKsnFailed();
  }
}
