/*
 * Data module whose initialize keeps the application context, not the passed one, and touches its
 * content resolver and resources.
 */
package com.fenvetix.contacts;

import android.content.Context;

import datamodule.DataModel;
import datamodule.DataModule;

public class Contact implements DataModule<DataModel> {

    public Context context;

    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        this.context.getContentResolver();
        this.context.getResources();
    }
}
