/*
 * AppCompatActivity base class whose constructor builds a cached thread pool on each
 * instantiation.
 */
package com.fenvetix.foundation.app;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executors;

public class BaseAppCompatActivity extends AppCompatActivity {
    public BaseAppCompatActivity() {
        Executors.newCachedThreadPool();
    }
}
