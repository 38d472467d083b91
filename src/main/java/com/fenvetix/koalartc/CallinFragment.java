/*
 * Shows an incoming call's caller text with answer and hang-up buttons, and turns each tap into a
 * numbered Message on the Handler given by the host. The caller may be set before or after the
 * view exists: setCaller always stores it, and updates the label only once the label has been
 * inflated.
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
import android.widget.TextView;

/**
 * Incoming call Fragment.
 * Display an incoming call (caller name, answer and
 * hang-up buttons).
 */
  public class CallinFragment extends Fragment implements View.OnClickListener {
    public final String TAG = CallinFragment.class.getSimpleName();
    public Context mContext = null;

    public Handler mHandler = null;
    public String mCaller = "";
    public TextView mTextCaller = null;
    
    public int mCallId = -1;
    
    public CallinFragment() {
    }

    /**
     * The Handler passed here is the target of every button Message.
     */
    public CallinFragment(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                    ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_callin, container, false);

        mTextCaller = (TextView) v.findViewById(R.id.id_text_caller);
        // Shows any caller set before the view was built.
        mTextCaller.setText(mCaller);

        v.findViewById(R.id.id_btn_answer).setOnClickListener(this);
        v.findViewById(R.id.id_btn_hangup).setOnClickListener(this);

        return v;
    }

    public void setCallId(int callId) {
        mCallId = callId;
    }

    public void setCaller(String caller) {
        // Stored so that a later onCreateView can apply it.
        mCaller = caller;
        if (mTextCaller != null) {
            mTextCaller.setText(mCaller);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_answer) {
            // 4: answer the call
            Message msg = Message.obtain(mHandler, 4, null);
            msg.sendToTarget();
        } else if (v.getId() == R.id.id_btn_hangup) {
            // 5: hang up the call
            Message msg = Message.obtain(mHandler, 5, null);
            msg.sendToTarget();
        }
    }
}
