/*
 * Base DialogFragment for these dialogs: it keeps the FragmentManager given at construction so
 * showDialog can add itself, applies a no-title style, and holds a cancel listener that is
 * attached to the live Dialog again on every resume. isBlank treats null, empty and the text
 * "null" alike.
 */
package com.fenvetix.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseDialog extends DialogFragment {

    DialogInterface.OnCancelListener cancelListener;

    FragmentManager fragmentManager;

    public BaseDialog(){

    }

    /**
     * Keeps fm for showDialog; the no-arg constructor leaves it null.
     */
    public BaseDialog(FragmentManager fm){
        this.fragmentManager = fm;
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public BaseDialog(FragmentManager fm, int style) {
       this.fragmentManager = fm;
       setStyle(DialogFragment.STYLE_NO_TITLE, style);
    }

    public final void showDialog(){
        try {
            // Adds the fragment under an empty tag and commits allowing state loss; any exception,
            // including one from a null fragmentManager, is dropped and the dialog simply isn't
            // shown.
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(this, "");
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
        }

    }

    @Override
    public void setCancelable(boolean flag){
        super.setCancelable(flag);
    }

    /**
     * Stores the listener even before a Dialog exists; onResume calls this again to attach it.
     */
    public final void setCancelListener(DialogInterface.OnCancelListener listener){
       if (this.getDialog() != null){
            this.getDialog().setOnCancelListener(listener);
        }

        cancelListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        try{
            super.onActivityCreated(savedInstanceState);
        }  catch(Exception e){

        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // The Dialog may not have existed when the listener was first set, so the stored one is
        // attached here.
        this.setCancelListener(this.cancelListener);
    }

    protected static boolean isBlank(String str) {
        // The literal text "null" counts as blank, just like a missing or empty string.
        return str == null || str.equals("") || str.equals("null");
    }
}
