/*
 * Drives a reader plugged into the headset jack. It watches headset plug broadcasts and starts and
 * stops the audio recording, reading and heartbeat components, which share one sample queue and
 * one SwipeDecoder. startCSwiper and getCSwiperKsn both enter through startSwipe, which either
 * resumes after a cancel or checks that a reader is present and calls startSession; stopCSwiper
 * tears the components down again. The decoder and the notifier Runnables are built with this
 * controller and reach its state through the public fields and the static accessors at the end.
 * state and operateState are the shared flags that the start and stop paths check before acting.
 */
package com.newland.mobjack.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.newland.mobjack.MobileMSR;

import app.swipe2.AudioRecorder;
import app.swipe2.AudioSwipeDecoder;
import app.swipe2.CaptureController;
import app.swipe2.ClearStateTask;
import app.swipe2.CardSwipeNotifier;
import app.swipe2.DecodeCompletedNotifier;
import app.swipe2.DecodingStartNotifier;
import app.swipe2.DevicePluggedNotifier;
import app.swipe2.DeviceUnpluggedNotifier;
import app.swipe2.ErrorNotifier;
import app.swipe2.HeadsetPlugParser;
import app.swipe2.HeadsetReceiver;
import app.swipe2.InterruptNotifier;
import app.swipe2.NoDeviceNotifier;
import app.swipe2.PlugMonitor;
import app.swipe2.PowerOnTimeoutTask;
import app.swipe2.ReaderRunner;
import app.swipe2.ResultNotifier;
import app.swipe2.SampleQueue;
import app.swipe2.SampleSource;
import app.swipe2.SwipeDecoder;
import app.swipe2.TimeoutNotifier;
import app.swipe2.TonePlayer;
import app.swipe2.WaitingForDeviceNotifier;
import app.swipe2.WaitingForSwipeNotifier;

import app.swiper.SwiperApi.Listener;
import app.swiper.SwiperApi.SwiperState;

import java.util.Timer;
import java.util.TimerTask;

public final class CSwiperController2 extends MobileMSR {
   /**
    * Reset to 0 by each startSession; otherwise it is only read and written through getCount and
    * setCount.
    */
   public int count = 0;
   /**
    * Set from outside through setCancelling. While it is true stopCSwiper does nothing, and the
    * next startSwipe clears it and resumes instead of starting a new session.
    */
   public boolean cancelling = false;
   /**
    * The default 1 uses CaptureController plus the TonePlayer heartbeat, and 0 uses
    * AudioSwipeDecoder with no heartbeat; the constructor fixes it.
    */
   public int readerType = 1;
   public SwipeDecoder dataBuffer = null;
   public SwiperState state = SwiperState.STATE_IDLE;
   /**
    * In this class 0 is set by initialize and stopCSwiper, 2 while a readerType 1 session starts,
    * 1 when recording begins at once for readerType 0, and 3 when no reader was detected.
    * startSession refuses to run while it is 1 or 2.
    */
   public int operateState;
   /**
    * True for sessions started by getCSwiperKsn and false for startCSwiper. It decides when
    * stopCSwiper resets the state and whether startSwipe notifies that it is waiting for the
    * device.
    */
   public boolean manual = false;
   /**
    * Returned by getCSwiperKsn when no serial was read; it is set through setKsnCache.
    */
   public String ksnCache = "";
   public Context context;
   public Listener delegate;
   public Timer timer = null;
   public TimerTask timerTask = null;
   public boolean timedOut = false;
   /**
    * Each Runnable is built once with this controller and handed out by the static getters below;
    * this class never runs any of them itself.
    */
   public Runnable resetTask = new InterruptNotifier(this);
   public Runnable pollTask = new NoDeviceNotifier(this);
   public Runnable decodeTask = new WaitingForSwipeNotifier(this);
   public Runnable sendTask = new WaitingForDeviceNotifier(this);
   public Runnable wakeTask = new DevicePluggedNotifier(this);
   public Runnable verifyTask = new DeviceUnpluggedNotifier(this);
   public AudioRecorder commandSender;
   public Runnable retryTask = new ErrorNotifier(this);
   public Runnable finishTask = new CardSwipeNotifier(this);
   public Runnable errorTask = new DecodingStartNotifier(this);
   public Runnable timeoutTask = new ResultNotifier(this);
   public Runnable cleanupTask = new ClearStateTask(this);
   public Runnable stopTask = new DecodeCompletedNotifier(this);
   public Runnable closeTask = new TimeoutNotifier(this);
   /**
    * The recorder and the reader are both constructed with this same queue, and startSession
    * clears it before starting them.
    */
   public SampleQueue protocol;
   public HeadsetPlugParser monitor;
   public HeadsetReceiver headsetReceiver;
   public SampleSource reader;
   public TonePlayer heartbeat;
   /**
    * Set to true by initialize and read back by detectDeviceChange and isDeviceChangeDetect.
    */
   public boolean deviceChangeDetect;

   /**
    * Does nothing when operateState is 0 or a cancel is pending. Otherwise it clears the decoder's
    * header flag and retry count and drops the power-on timeout before stopping the reader, the
    * plug monitor, the heartbeat and the recorder.
    */
   @Override
   public void stopCSwiper() {
      if(this.operateState != 0 && !this.cancelling) {
         this.dataBuffer.gotHeader = false;
         this.dataBuffer.retries = 0;
         this.cancelTimeout();
         // In manual mode state returns to idle before the components stop, so the polling loop in
         // getCSwiperKsn, which waits on operateState, can exit while they are still shutting
         // down. Otherwise the reset waits until they have stopped.
         if(this.manual) {
            this.state = SwiperState.STATE_IDLE;
            this.operateState = 0;
         }

         this.reader.stop();

         this.monitor.stop();

         // heartbeat is null for readerType 0, which is why this check is needed.
         if(this.heartbeat != null && this.heartbeat.playing) {
            this.heartbeat.stop();
         }

         if(this.commandSender.running) {
            this.commandSender.stop();
         }

         if(!this.manual) {
            this.state = SwiperState.STATE_IDLE;
            this.operateState = 0;
         }

      }
   }

   /**
    * Returns true when a session was started or resumed, and false when no reader is plugged in or
    * startSession refuses.
    */
   private boolean startSwipe(boolean manual) {
      // A pending cancel is used up instead of starting anew. If state is not idle the decoder is
      // told again that it is waiting for the device, and detection restarts only if a header had
      // already arrived.
      if(this.cancelling) {
         this.cancelling = false;
         if(this.state != SwiperState.STATE_IDLE) {
            boolean hasHeader = this.dataBuffer.gotHeader;
            this.dataBuffer.notifyWaitingForDevice();
            if(hasHeader) {
               this.dataBuffer.startDetection();
            }
         }

         return true;
      } else {
         // Starting while not idle throws, and startCSwiper passes that exception on to its
         // caller.
         if(this.state != SwiperState.STATE_IDLE) {
            throw new IllegalStateException();
         } else {
            // Clearing serial makes getCSwiperKsn wait for a fresh value instead of returning the
            // previous one.
            this.dataBuffer.serial = "";
            this.dataBuffer.mode = 0;
            this.manual = manual;

            // The plug monitor thread starts only if the monitor reports it is not running, and it
            // runs at the lowest thread priority, 1.
            if(!this.monitor.started) {
               this.monitor.thread = new Thread(new PlugMonitor(this.monitor));
               this.monitor.thread.setPriority(1);
               this.monitor.thread.start();
            }

            // With no reader present operateState becomes 3 and false is returned, so
            // getCSwiperKsn skips its polling loop and falls back to ksnCache.
            if(!this.isDevicePresent()) {
               // no reader plugged in
               this.operateState = 3;
               return false;
            } else {
               if(!this.manual) {
                  this.dataBuffer.notifyWaitingForDevice();
               }

               return this.startSession();
            }
         }
      }
   }

   /**
    * Returns false while operateState is 1 or 2, so a second start cannot restart components that
    * are already running.
    */
   private boolean startSession() {
      if(this.operateState == 2 || this.operateState == 1) {
         return false;
      } else {
         this.operateState = 2;
         this.count = 0;
         // For readerType 1 it arms the 5 s power-on timeout, clears the queue, starts the
         // recorder and reader, starts the heartbeat thread at top priority if it is not playing,
         // and asks the decoder for a 2000 ms timer, leaving operateState at 2. For readerType 0
         // recording starts at once, with state and operateState set both on the decoder's
         // controller and on this object.
         if(this.readerType == 1) {
            this.scheduleTimeout(this.manual);
            this.protocol.clear();
            this.commandSender.start();
            this.reader.start();
            if(!this.heartbeat.playing) {
               this.heartbeat.thread = new Thread(new ReaderRunner(this.heartbeat));
               this.heartbeat.thread.setPriority(10);
               this.heartbeat.thread.start();
            }

            this.dataBuffer.scheduleTimer(2000L);
         } else {
            this.protocol.clear();
            this.commandSender.start();
            this.reader.start();
            setOperateState(this.dataBuffer.controller, 1);
            setState(this.dataBuffer.controller, SwiperState.STATE_RECORDING);
            this.dataBuffer.startDetection();
            this.state = SwiperState.STATE_RECORDING;
            this.operateState = 1;
         }

         return true;
      }
   }

   public CSwiperController2(Context context, Listener delegate) {
      this(context, delegate, 1);
   }

   /**
    * Only reader types 0 and 1 are accepted; anything else throws IllegalStateException.
    * dataBuffer must exist before initialize runs, because initialize passes it to the components
    * it builds.
    */
   public CSwiperController2(Context context, Listener delegate, int readerType) {
      if(readerType != 0 && readerType != 1) {
         throw new IllegalStateException("Reader Type Error");
      } else {
         this.readerType = readerType;
         this.delegate = delegate;
         this.context = context;
         this.dataBuffer = new SwipeDecoder(this, context);
         this.initialize();
      }
   }

   /**
    * The recorder and reader share one SampleQueue, and the reader class and the heartbeat depend
    * on readerType. It ends by enabling device-change detection and registering the headset
    * receiver.
    */
   private void initialize() {
      this.dataBuffer.isAvailable();
      this.state = SwiperState.STATE_IDLE;
      this.operateState = 0;
      this.protocol = new SampleQueue();
      this.commandSender = new AudioRecorder(this.dataBuffer, this.protocol);
      this.monitor = new HeadsetPlugParser(this.dataBuffer);
      if(this.readerType == 0) {
         this.reader = new AudioSwipeDecoder(this.dataBuffer, this.protocol);
      } else {
         this.reader = new CaptureController(this.dataBuffer, this.protocol);
         this.heartbeat = new TonePlayer(this.dataBuffer);
      }

      this.setDetectDeviceChange(true);
      this.registerHeadsetReceiver();
   }

   /**
    * At most one timer exists at a time: any previous one is cancelled before a new
    * PowerOnTimeoutTask is scheduled to run once, 5000 ms later, with the manual flag.
    */
   private void scheduleTimeout(boolean manualMode) {
      if(this.timer != null) {
         this.cancelTimeout();
      }

      this.timer = new Timer();
      this.timerTask = new PowerOnTimeoutTask(this, manualMode);
      this.timer.schedule(this.timerTask, 5000L);
   }

   /**
    * Does nothing when nothing is scheduled. timer must be set whenever timerTask is, and
    * scheduleTimeout sets both together.
    */
   private void cancelTimeout() {
      // The timer is cancelled and the fields are cleared whether or not the task has already run.
      if(this.timerTask != null) {
         this.timerTask.cancel();
         this.timer.purge();
         this.timer.cancel();
         this.timerTask = null;
         this.timer = null;
      }

   }

   /**
    * Registers only once. The filter takes HEADSET_PLUG and MEDIA_BUTTON broadcasts at priority
    * Integer.MAX_VALUE, and any exception is printed but not rethrown.
    */
   private void registerHeadsetReceiver() {
      try {
         if(this.headsetReceiver == null) {
            this.headsetReceiver = new HeadsetReceiver(this, null);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.intent.action.MEDIA_BUTTON");
            filter.setPriority(2147483647);
            this.context.registerReceiver(this.headsetReceiver, filter);
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Clearing the field lets registerHeadsetReceiver register again later. Failures are only
    * printed.
    */
   private void unregisterHeadsetReceiver() {
      try {
         if(this.headsetReceiver != null) {
            this.context.unregisterReceiver(this.headsetReceiver);
         }

         this.headsetReceiver = null;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Stops any session first, then removes the receiver, then runs the superclass teardown.
    */
   @Override
   public void deleteCSwiper() {
      this.stopCSwiper();
      this.unregisterHeadsetReceiver();
      super.deleteCSwiper();
   }

   @Override
   public void setDetectDeviceChange(boolean detect) {
      this.deviceChangeDetect = detect;
   }

   @Override
   public boolean detectDeviceChange() {
      return this.deviceChangeDetect;
   }

   @Override
   public void startCSwiper() {
      this.startSwipe(false);
   }

   @Override
   public SwiperState getCSwiperState() {
      return this.state;
   }

   /**
    * registerReceiver with a null receiver returns the last sticky HEADSET_PLUG broadcast without
    * registering anything, so this reads the current plug state synchronously.
    */
   @Override
   public boolean isDevicePresent() {
      IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
      Intent send = this.context.registerReceiver((BroadcastReceiver)null, filter);
      return HeadsetPlugParser.isPlugged(send);
   }

   /**
    * An active session is stopped first and given 500 ms before a manual session starts. An
    * interrupt during that wait is printed and ignored.
    */
   @Override
   public String getCSwiperKsn() {
      if(this.operateState != 0) {
         this.stopCSwiper();

         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      // Blocks the calling thread, polling every 1 ms until a serial arrives, operateState
      // returns to 0 or the thread is interrupted, which stops the session. There is no other
      // time limit.
      if(this.startSwipe(true)) {
         while("".equals(this.dataBuffer.serial) && this.operateState != 0) {
            try {
               Thread.sleep(1L);
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               this.stopCSwiper();
               break;
            }
         }
      }

      // Falls back to ksnCache and also stores it in the decoder's serial. For example, with no
      // reader plugged in startSwipe returns false, and the result is ksnCache, which is "" unless
      // setKsnCache was called.
      if("".equals(this.dataBuffer.serial)) {
         this.dataBuffer.serial = this.ksnCache;
      }

      return this.dataBuffer.serial;
   }

   @Override
   public void setDelegate(Listener delegate) {
      this.delegate = delegate;
   }

   @Override
   public Listener getDelegate() {
      return this.delegate;
   }

   /**
    * Each static helper below reads or writes one field of the given controller, or calls its
    * private cancelTimeout, for the objects built around it. None of them adds checks or locking.
    */
   public static void setState(CSwiperController2 controller, SwiperState state) {
      controller.state = state;
   }

   public static int getOperateState(CSwiperController2 controller) {
      return controller.operateState;
   }

   public static void setOperateState(CSwiperController2 controller, int operateState) {
      controller.operateState = operateState;
   }

   public static void setKsnCache(CSwiperController2 controller, String ksnCache) {
      controller.ksnCache = ksnCache;
   }

   public static SwipeDecoder getDataBuffer(CSwiperController2 controller) {
      return controller.dataBuffer;
   }

   public static void setCancelling(CSwiperController2 controller, boolean cancelling) {
      controller.cancelling = cancelling;
   }

   public static void cancelTimeoutOf(CSwiperController2 controller) {
      controller.cancelTimeout();
   }

   public static void setCount(CSwiperController2 controller, int count) {
      controller.count = count;
   }

   public static int getCount(CSwiperController2 controller) {
      return controller.count;
   }

   public static TonePlayer getHeartbeat(CSwiperController2 controller) {
      return controller.heartbeat;
   }

   public static boolean isDeviceChangeDetect(CSwiperController2 controller) {
      return controller.deviceChangeDetect;
   }

   public static void setTimedOut(CSwiperController2 controller, boolean timedOut) {
      controller.timedOut = timedOut;
   }

   public static HeadsetPlugParser getMonitor(CSwiperController2 controller) {
      return controller.monitor;
   }

   public static boolean isManual(CSwiperController2 controller) {
      return controller.manual;
   }

   public static Listener delegateOf(CSwiperController2 controller) {
      return controller.delegate;
   }

   public static Runnable getResetTask(CSwiperController2 controller) {
      return controller.resetTask;
   }

   public static Runnable getStopTask(CSwiperController2 controller) {
      return controller.stopTask;
   }

   public static Runnable getSendTask(CSwiperController2 controller) {
      return controller.sendTask;
   }
   
   public static Runnable getErrorTask(CSwiperController2 controller) {
      return controller.errorTask;
   }

   public static Runnable getRetryTask(CSwiperController2 controller) {
      return controller.retryTask;
   }

   public static Runnable getCloseTask(CSwiperController2 controller) {
      return controller.closeTask;
   }

   public static Runnable getVerifyTask(CSwiperController2 controller) {
      return controller.verifyTask;
   }
   
   public static Runnable getWakeTask(CSwiperController2 controller) {
      return controller.wakeTask;
   }

   public static Runnable getPollTask(CSwiperController2 controller) {
      return controller.pollTask;
   }

   public static Runnable getFinishTask(CSwiperController2 controller) {
      return controller.finishTask;
   }

   public static Runnable getDecodeTask(CSwiperController2 controller) {
      return controller.decodeTask;
   }

   public static boolean isTimedOut(CSwiperController2 controller) {
      return controller.timedOut;
   }

   public static Runnable getTimeoutTask(CSwiperController2 controller) {
      return controller.timeoutTask;
   }
}
