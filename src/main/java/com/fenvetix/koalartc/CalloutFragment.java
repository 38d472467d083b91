/*
 * Shows an outgoing call. The callee label prefers the display name and falls back to the raw
 * callee when that name is empty, the reason label starts blank, and the hang-up button sends
 * Message 5 to the host's Handler. Each setter stores its value and touches a view only if
 * onCreateView has already run.
 */
package com.fenvetix.koalartc;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Outgoing call Fragment. 
 * Display an outgoing call (callee name, 
 * hang-up reason, and hang-up button).
 */
public class CalloutFragment extends Fragment implements View.OnClickListener {
    public final String TAG = CalloutFragment.class.getSimpleName();
    public Context mContext = null;

    public Handler mHandler = null;
    public String mCallee = "";
    public String mCalleeDisplayName = "";
    public TextView mTextCallee = null;
    public TextView mTextReason = null;
    public ImageButton mHangupButton = null;
    
    public int mCallId = -1;
    
    public CalloutFragment() {
    }

    public CalloutFragment(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                    ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_callout, container, false);

        mTextCallee = (TextView) v.findViewById(R.id.id_text_callee);
        // Same display-name-first rule as setCallee, applied to values set before the view
        // existed.
        if (mCalleeDisplayName.length() > 0) {
            mTextCallee.setText(mCalleeDisplayName);
        } else {
            mTextCallee.setText(mCallee);
        }
        
        mTextReason = (TextView) v.findViewById(R.id.id_text_reason);
        // Cleared on each view creation, because setHangupReasonText does nothing before the view
        // exists.
        mTextReason.setText("");
        
        mHangupButton = (ImageButton) v.findViewById(R.id.id_btn_hangup);
        mHangupButton.setOnClickListener(this);

        return v;
    }

    public void setCallId(int callId) {
        mCallId = callId;
    }

    public void setCallee(String callee, String calleeDisplayName) {
        // Stored so that a later onCreateView can choose the label text.
        mCallee = callee;
        mCalleeDisplayName = calleeDisplayName;
        if (mTextCallee != null) {
            if (mCalleeDisplayName.length() > 0) {
                mTextCallee.setText(mCalleeDisplayName);
            } else {
                mTextCallee.setText(mCallee);
            }
        }
    }
    
    public void setHangupReasonText(String reason) {
        if (null != mTextReason) {
            mTextReason.setText(reason);
        }
    }

    /**
     * Has no effect before the view is inflated, and the state is not kept for a later
     * onCreateView.
     */
    public void enableHangupButton(boolean enable) {
        if (null != mHangupButton) {
            mHangupButton.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_hangup) {
            // 5: hang up the call
            Message msg = Message.obtain(mHandler, 5, null);
            msg.sendToTarget();
        }
    }
}
