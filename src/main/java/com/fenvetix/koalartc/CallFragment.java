/*
 * Shows an active audio/video call. It parses the remote SIP URI into a user id and type, lays out
 * two SurfaceViews for local preview and remote video, and runs a self-reposting runnable on the
 * shared Handler that reads audio (index 0) and video (index 1) stream statistics and turns
 * byte-count deltas into kbps. The two inner SurfaceHolder callbacks look up the call by mCallId
 * in MediaRtcEngine on every surface event and hand each surface to the call's preview or video
 * window. So mCallId must be valid before the surfaces appear, or updateVideoWindows must be
 * called later. Button taps are not acted on here; they are sent as numbered Messages to the
 * Handler supplied by the host.
 */
package com.fenvetix.koalartc;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.mediartc.MediaRtcEngine;
import com.fenvetix.sip.SipApp;
import com.fenvetix.sip.SipCall;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.MediaSize;
import org.pjsip.pjsua2.StreamInfo;
import org.pjsip.pjsua2.VideoPreviewOpParam;
import org.pjsip.pjsua2.VideoWindowHandle;
import org.pjsip.pjsua2.pjmedia_orient;

/**
 * Call Fragment.
 * Display ongoing call status.
 */
  public class CallFragment extends Fragment implements View.OnClickListener {
    public final String TAG = CallFragment.class.getSimpleName();
    public Context mContext = null;

    /**
     * Host-supplied Handler that both schedules the statistics runnable and receives the button
     * Messages; the no-argument constructor makes a plain Handler on the creating thread's Looper
     * instead.
     */
    public Handler mHandler = null;
    public VideoPreviewHandler mVideoPreviewHandler = new VideoPreviewHandler();
    public VideoWindowHandler mVideoWindowHandler = new VideoWindowHandler();
    
    /** The video surface for outgoing video (preview, local) */
    public SurfaceView mSurfacePreview = null;
    
    /** The video surface for incoming video (remote) */
    public SurfaceView mSurfacePeerView = null;
    
    public LinearLayout mLayoutSwitchTalk;
    public LinearLayout mLayoutHangup;
    public LinearLayout mLayoutSwitchCamera;

    /**
     * Set by the constructor from the first three characters of the remote user id: 0, 1 or 2 for
     * a known prefix, 999 otherwise.
     */
    public int mRemoteUserType;
    public String mRemoteUserId = "";
    public int mLocalRole;
    
    /**
     * True only when the remote type is 1 and the local role is 1; then only the local preview is
     * shown, filling the screen.
     */
    public boolean mIsSingleRtc = false;
    
    /**
     * Key passed to MediaRtcEngine.getCallFromId on every statistics tick and surface event; -1
     * until a real id is set.
     */
    public int mCallId = -1;
    public String mRemoteUri;
    
    public Chronometer mChronoCallTime;
    
    public TextView mAudioCodecTitle;
    public TextView mAudioRemoteRtpIpTitle;
    public TextView mAudioRxSpeedTitle;
    public TextView mAudioTxSpeedTitle;
    public TextView mAudioCodec;
    public TextView mAudioRemoteRtpIp;
    public TextView mAudioRxSpeed;
    public TextView mAudioTxSpeed;
    
    public TextView mVideoCodecTitle;
    public TextView mVideoRemoteRtpIpTitle;
    public TextView mVideoRxSpeedTitle;
    public TextView mVideoTxSpeedTitle;
    public TextView mVideoCodec;
    public TextView mVideoRemoteRtpIp;
    public TextView mVideoRxSpeed;
    public TextView mVideoTxSpeed;
    
    /**
     * Counters and timestamp from the previous statistics tick; each tick subtracts them to get
     * rates, so they are zeroed when the view is created.
     */
    public long    mLastTime;
    public long    mLastAudioRxBytes;
    public long    mLastAudioTxBytes;
    public long    mLastVideoRxBytes;
    public long    mLastVideoTxBytes;

    public CallFragment() {
        mHandler = new Handler();
    }

    /**
     * The user id is the text after the first "sip:" up to the next "@", or to the end if there is
     * no "@". For example, "sip:vip1001@host" gives "vip1001" and type 1. Without "sip:" the id
     * stays empty and the type stays 999.
     */
    public CallFragment(Context context, Handler handler, int callId, String remoteUri, int localRole) {
        mContext = context;
        mHandler = handler;
        
        mCallId = callId;
        mRemoteUri = remoteUri;
        mLocalRole = localRole;
        
        mRemoteUserId = "";
        mRemoteUserType = 999;
        int apos = remoteUri.indexOf("sip:");
        if (apos >= 0) {
            apos += 4;
            String userPart = remoteUri.substring(apos);
            apos = userPart.indexOf("@");
            if (apos >= 0) {
                mRemoteUserId = userPart.substring(0, apos);
            } else {
                mRemoteUserId = userPart;
            }
        }
        
        // Only ids longer than three characters are classified, so an id of exactly "vip" stays
        // 999; the prefix comparison ignores case.
        if (mRemoteUserId.length() > 3) {
            String prefix = mRemoteUserId.substring(0, 3);
            if (0 == prefix.compareToIgnoreCase("lkl")) {
                mRemoteUserType = 0;
            } else if (0 == prefix.compareToIgnoreCase("vip")) {
                mRemoteUserType = 1;
            } else if (0 == prefix.compareToIgnoreCase("agt")) {
                mRemoteUserType = 2;
            } else {
                mRemoteUserType = 999;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                    ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_call, container, false);

        mSurfacePeerView = (SurfaceView) v.findViewById(R.id.id_surface_peerview);
        mSurfacePreview = (SurfaceView) v.findViewById(R.id.id_surface_preview);
        // The callbacks are registered before the surfaces exist, so the handlers run when Android
        // creates and sizes the surfaces after layout.
        mSurfacePeerView.getHolder().addCallback(mVideoWindowHandler);
        mSurfacePreview.getHolder().addCallback(mVideoPreviewHandler);
        
        // Make camera preview as the top most sub surface (overlay)
        mSurfacePreview.setZOrderOnTop(true);

        mLayoutSwitchTalk = (LinearLayout)v.findViewById(R.id.id_layout_switch_talk);
        mLayoutHangup = (LinearLayout)v.findViewById(R.id.id_layout_hangup);
        mLayoutSwitchCamera = (LinearLayout)v.findViewById(R.id.id_layout_switch_camera);
        
        // mLocalRole must already be set here, because this is the only place single-RTC mode is
        // decided.
        if ((1 == mRemoteUserType) && (1 == mLocalRole)) {
        	mIsSingleRtc = true;
        } else {
        	mIsSingleRtc = false;
        }
        
        if (mIsSingleRtc) {
        	// 如果为单向可视对讲，则需要将本地预览窗口显示为全屏
        	RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mSurfacePreview.getLayoutParams();
        	flp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        	flp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        	flp.topMargin = 0;
        	mSurfacePreview.setLayoutParams(flp);
        	
        	// Undoes the overlay ordering set above, so the full-screen preview sits behind the
        	// window's other views rather than covering them.
        	mSurfacePreview.setZOrderOnTop(false);
        	// INVISIBLE keeps the peer view in the layout but shows nothing from it.
        	mSurfacePeerView.setVisibility(View.INVISIBLE);
        }

        v.findViewById(R.id.id_btn_hangup).setOnClickListener(this);
        v.findViewById(R.id.id_btn_switch_camera).setOnClickListener(this);

        mChronoCallTime = (Chronometer)v.findViewById(R.id.id_calltime);
        
        mAudioCodecTitle = (TextView)v.findViewById(R.id.id_audio_codec_title);
        mAudioRemoteRtpIpTitle = (TextView)v.findViewById(R.id.id_audio_remote_rtp_ip_title);
        mAudioRxSpeedTitle = (TextView)v.findViewById(R.id.id_audio_rx_speed_title);
        mAudioTxSpeedTitle = (TextView)v.findViewById(R.id.id_audio_tx_speed_title);
        mAudioCodec = (TextView)v.findViewById(R.id.id_audio_codec);
        mAudioRemoteRtpIp = (TextView)v.findViewById(R.id.id_audio_remote_rtp_ip);
        mAudioRxSpeed = (TextView)v.findViewById(R.id.id_audio_rx_speed);
        mAudioTxSpeed = (TextView)v.findViewById(R.id.id_audio_tx_speed);
        
        mVideoCodecTitle = (TextView)v.findViewById(R.id.id_video_codec_title);
        mVideoRemoteRtpIpTitle = (TextView)v.findViewById(R.id.id_video_remote_rtp_ip_title);
        mVideoRxSpeedTitle = (TextView)v.findViewById(R.id.id_video_rx_speed_title);
        mVideoTxSpeedTitle = (TextView)v.findViewById(R.id.id_video_tx_speed_title);
        mVideoCodec = (TextView)v.findViewById(R.id.id_video_codec);
        mVideoRemoteRtpIp = (TextView)v.findViewById(R.id.id_video_remote_rtp_ip);
        mVideoRxSpeed = (TextView)v.findViewById(R.id.id_video_rx_speed);
        mVideoTxSpeed = (TextView)v.findViewById(R.id.id_video_tx_speed);

        // The call timer counts from the moment the view is built.
        mChronoCallTime.setBase(SystemClock.elapsedRealtime());
        mChronoCallTime.start();
    
        // Zeroing these makes the first tick measure all bytes since the streams began, over the
        // time since this view was created.
        mLastAudioRxBytes = 0;
        mLastAudioTxBytes = 0;
        mLastVideoRxBytes = 0;
        mLastVideoTxBytes = 0;
        mLastTime = System.currentTimeMillis();

        // Needs getActivity(), which is available here because onCreateView runs only after the
        // fragment is attached.
        updateCameraRotation();

        // Runs the first tick as soon as the Handler's queue reaches it; every later tick is
        // scheduled by the runnable itself.
        mHandler.post(mStreamInfoUpdateRunnable);

        // Enable/disable network status
        showNetworkStatus(false);
        
        return v;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the self-reposting loop, which would otherwise keep running on the host's Handler
        // after this fragment is gone.
        mHandler.removeCallbacks(mStreamInfoUpdateRunnable);
    }

    public void setCallId(int callId) {
        // Only stores the id; later ticks and surface events use the new value.
        mCallId = callId;
    }

    public void setRemoteUri(String remoteUri) {
        mRemoteUri = remoteUri;
    }

    public void setLocalRole(int role) {
        // Read only in onCreateView, so a role set after the view exists does not change the
        // layout.
        mLocalRole = role;
    }

    public void showControls(boolean show) {
        // Hides the hang-up and camera-switch bars and raises each to the top of its parent's
        // drawing order.
        mLayoutHangup.setVisibility(View.INVISIBLE);
        mLayoutSwitchCamera.setVisibility(View.INVISIBLE);

        mLayoutHangup.bringToFront();
        mLayoutSwitchCamera.bringToFront();
    }

    public void showNetworkStatus(boolean show) {
        // Every statistics title and value is set INVISIBLE; the runnable keeps writing text into
        // them either way.
        mAudioCodecTitle.setVisibility(View.INVISIBLE);
        mAudioRemoteRtpIpTitle.setVisibility(View.INVISIBLE);
        mAudioRxSpeedTitle.setVisibility(View.INVISIBLE);
        mAudioTxSpeedTitle.setVisibility(View.INVISIBLE);
        mAudioCodec.setVisibility(View.INVISIBLE);
        mAudioRemoteRtpIp.setVisibility(View.INVISIBLE);
        mAudioRxSpeed.setVisibility(View.INVISIBLE);
        mAudioTxSpeed.setVisibility(View.INVISIBLE);
        
        mVideoCodecTitle.setVisibility(View.INVISIBLE);
        mVideoRemoteRtpIpTitle.setVisibility(View.INVISIBLE);
        mVideoRxSpeedTitle.setVisibility(View.INVISIBLE);
        mVideoTxSpeedTitle.setVisibility(View.INVISIBLE);
        mVideoCodec.setVisibility(View.INVISIBLE);
        mVideoRemoteRtpIp.setVisibility(View.INVISIBLE);
        mVideoRxSpeed.setVisibility(View.INVISIBLE);
        mVideoTxSpeed.setVisibility(View.INVISIBLE);
    }

    /**
     * One statistics tick. It stops for good when the call is no longer found or reading
     * statistics throws, because it only reposts itself at the end of the try block.
     */
    public Runnable mStreamInfoUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Call call = MediaRtcEngine.getInstance().getCallFromId(mCallId);
            if (null != call) {
                try {
                    // Index 0 is read as the audio stream and 1 as the video stream.
                    StreamInfo asi = call.getStreamInfo(0);
                    StreamInfo vsi = call.getStreamInfo(1);

                    long cTime = System.currentTimeMillis();

                    // bits per millisecond == kbps
                    long audioRxBytes = asi.getRxBytes();
                    long audioTxBytes = asi.getTxBytes();
                    // Bytes times 8 over elapsed milliseconds gives kbps; for example, 12,500 new
                    // bytes over 1,000 ms gives 100,000 bits / 1,000 ms = 100.0 kbps. Math.max(1,
                    // ...) keeps an interval of zero from dividing by zero.
                    float audioRxKbps = (audioRxBytes - mLastAudioRxBytes) * 8f / Math.max(1L, cTime - mLastTime);
                    float audioTxKbps = (audioTxBytes - mLastAudioTxBytes) * 8f / Math.max(1L, cTime - mLastTime);
                    mLastAudioRxBytes = audioRxBytes;
                    mLastAudioTxBytes = audioTxBytes;
                    
                    long videoRxBytes = vsi.getRxBytes();
                    long videoTxBytes = vsi.getTxBytes();
                    float videoRxKbps = (videoRxBytes - mLastVideoRxBytes) * 8f / Math.max(1L, cTime - mLastTime);
                    float videoTxKbps = (videoTxBytes - mLastVideoTxBytes) * 8f / Math.max(1L, cTime - mLastTime);
                    mLastVideoRxBytes = videoRxBytes;
                    mLastVideoTxBytes = videoTxBytes;
                    // Updated only after all four rates have used the same interval.
                    mLastTime = cTime;

                    mAudioCodec.setText(asi.getCodecName());
                    mAudioRemoteRtpIp.setText(asi.getRemoteRtpAddress());
                    mAudioRxSpeed.setText(String.format("%.1f kbps", audioRxKbps));
                    mAudioTxSpeed.setText(String.format("%.1f kbps", audioTxKbps));
                    
                    mVideoCodec.setText(vsi.getCodecName());
                    mVideoRemoteRtpIp.setText(vsi.getRemoteRtpAddress());
                    mVideoRxSpeed.setText(String.format("%.1f kbps", videoRxKbps));
                    mVideoTxSpeed.setText(String.format("%.1f kbps", videoTxKbps));

                    // About one second between ticks, plus however long each tick takes to run.
                    mHandler.postDelayed(this, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Maps the display rotation to a capture orientation and applies it to the account's default
     * capture device. ROTATION_90 counts as natural and ROTATION_270 as 180 degrees. ROTATION_0
     * and ROTATION_180 get 270 and 90 degrees, except on one named device model where the two are
     * swapped.
     */
    private void updateCameraRotation() {
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        String rotInfo = "Device orientation changed: " + rotation;
        pjmedia_orient media_orient  = pjmedia_orient.PJMEDIA_ORIENT_UNKNOWN;

        String sModel = Build.MODEL;
        switch (rotation) {
        case Surface.ROTATION_90:
            media_orient = pjmedia_orient.PJMEDIA_ORIENT_NATURAL;
            break;
        case Surface.ROTATION_0:
            // Exact, case-sensitive match on the device model string.
            if (0 == sModel.compareTo("Vogue A8")) {
                media_orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_90DEG;
            } else {
                media_orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_270DEG;
            }
            break;
        case Surface.ROTATION_270:
            media_orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_180DEG;
            break;
        case Surface.ROTATION_180:
            if (0 == sModel.compareTo("Vogue A8")) {
                media_orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_270DEG;
            } else {
                media_orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_90DEG;
            }
            break;
        }
        // Nothing is applied unless both the SIP endpoint and the engine's account exist; any
        // failure from the device manager is only printed.
        if (null != SipApp.ep) {
            if (null != MediaRtcEngine.getInstance().getAccount()) {
                try {
                    int devId = MediaRtcEngine.getInstance().getAccount().cfg.getVideoConfig().getDefaultCaptureDevice();
                    SipApp.ep.vidDevManager().setCaptureOrient(devId, media_orient, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_hangup) {
            // 5: hang up the call
            Message msg = Message.obtain(mHandler, 5, null);
            msg.sendToTarget();
            
            mChronoCallTime.stop();
            // On hang-up the statistics loop is stopped at once, not only in onDestroy.
            mHandler.removeCallbacks(mStreamInfoUpdateRunnable);
        } else if (v.getId() == R.id.id_btn_switch_camera) {
            // 6: switch camera
            Message msg = Message.obtain(mHandler, 6, null);
            msg.sendToTarget();
        }
    }

    /**
     * Follows the preview surface's lifecycle. Creation starts the call's local preview on the
     * surface, or stops it when videoPreviewActive is false. A size change resizes the preview
     * window to the view, and destruction stops the preview.
     */
    public class VideoPreviewHandler implements SurfaceHolder.Callback {

        /**
         * Chooses between start and stop in updateVideoPreview; it starts true and nothing in this
         * file sets it.
         */
        public boolean videoPreviewActive = true;

        /**
         * Uses the SurfaceView's current pixel size; it returns without effect if the call or its
         * preview object is missing.
         */
        private void updateVideoPrevSize() {
            SipCall call = MediaRtcEngine.getInstance().getCallFromId(mCallId);
            if (null == call) {
                return;
            }

            if (null == call.vidPrev) {
                return;
            }
            
            // Set video preview window size
            MediaSize prevSize = new MediaSize();
            prevSize.setW(mSurfacePreview.getWidth());
            prevSize.setH(mSurfacePreview.getHeight());
            String sizeInfo = "updateVideoPrevSize: " + prevSize.getW()
                  + ", " + prevSize.getH();
            try {
                call.vidPrev.getVideoWindow().setSize(prevSize);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // MediaSize wraps a native pjsua2 object, so delete() in finally frees it even
                // when setSize throws.
                prevSize.delete();
            }
        }

        public void updateVideoPreview(SurfaceHolder holder) {
            SipCall call = MediaRtcEngine.getInstance().getCallFromId(mCallId);
            if (null == call) {
                return;
            }

            // Preview is not started until the call also has a remote video window, so a surface
            // created earlier is only bound by a later updateVideoWindows.
            if (null == call.vidWin) {
                return;
            }

            if (null == call.vidPrev) {
                return;
            }

            // Start or stop video preview
            if (videoPreviewActive) {
                VideoWindowHandle vidWH = new VideoWindowHandle();
                // The Android Surface itself is passed as the native window handle for the preview
                // renderer.
                vidWH.getHandle().setWindow(holder.getSurface());
                VideoPreviewOpParam previewParam = new VideoPreviewOpParam();
                previewParam.setWindow(vidWH);
                try {
                    call.vidPrev.start(previewParam);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    call.vidPrev.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            String sizeChange = "VideoPreviewHandler: surfaceChanged size change to " +
                    width + "x" + height;

            // The width and height arguments are not used; updateVideoPrevSize reads the view's
            // size instead.
            updateVideoPrevSize();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            updateVideoPreview(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops preview so it no longer renders into the Surface being destroyed.
            SipCall call = MediaRtcEngine.getInstance().getCallFromId(mCallId);
            if (null == call) {
                return;
            }

            if (null != call.vidPrev) {
                try {
                    call.vidPrev.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the call's remote video window to the peer SurfaceView. On creation the window is
     * sized to the whole display, every change attaches the surface, and destruction detaches it
     * with a null window.
     */
    public class VideoWindowHandler implements SurfaceHolder.Callback {
        /**
         * Sizes to the full display, unlike the preview path, which uses the view's own size.
         */
        private void updateVideoWindowSize() {
            SipCall call = MediaRtcEngine.getInstance().getCallFromId(mCallId);
            if (null == call) {
                return;
            }

            if (null == call.vidWin) {
                return;
            }

            Point screenSize = new Point();
            // getActivity() must be non-null here, which holds while the fragment is attached.
            getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
            String szInfo = "the screen size is " + screenSize.toString();
            
            MediaSize si = new MediaSize();
            si.setW(screenSize.x);
            si.setH(screenSize.y);
            try {
                call.vidWin.setSize(si);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                si.delete();
            }
        }
        
        public void updateVideoWindow(boolean visible) {
            SipCall call = MediaRtcEngine.getInstance().getCallFromId(mCallId);
            if (null == call) {
                return;
            }

            if (null == call.vidWin) {
                return;
            }

            VideoWindowHandle vidWH = new VideoWindowHandle();
            // When visible is false, a null window is passed so the renderer drops its reference
            // to the surface.
            if (visible) {
                vidWH.getHandle().setWindow(mSurfacePeerView.getHolder().getSurface());
            } else {
                vidWH.getHandle().setWindow(null);
            }

            try {
                call.vidWin.setWindow(vidWH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Attaching on every change also covers the first change after creation, the first
            // point where this handler hands over the surface.
            updateVideoWindow(true);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            updateVideoWindowSize();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            updateVideoWindow(false);
        }
    }

    /**
     * Reapplies both bindings on demand, for example once the call's vidPrev and vidWin exist
     * after the surfaces were already created, when the surface callbacks returned early. The
     * preview size is forced only in single-RTC mode, where the preview fills the screen.
     */
    public void updateVideoWindows() {
        if (mSurfacePreview.getHolder() != null) {
            mVideoPreviewHandler.updateVideoPreview(mSurfacePreview.getHolder());
            if (mIsSingleRtc) {
            	mVideoPreviewHandler.updateVideoPrevSize();
            }
        }

        if (mSurfacePeerView.getHolder() != null) {
            mVideoWindowHandler.updateVideoWindow(true);
            mVideoWindowHandler.updateVideoWindowSize();
        }
    }
}
