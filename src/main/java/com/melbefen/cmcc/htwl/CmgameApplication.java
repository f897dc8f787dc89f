/*
 * Loads the native library "megjb" as the application is created.
 */
package com.melbefen.cmcc.htwl;

import android.app.Application;

public class CmgameApplication extends Application {

    @Override
    public void onCreate() {
        System.loadLibrary("megjb");
    }

}
