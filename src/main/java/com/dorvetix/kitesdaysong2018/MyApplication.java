/*
 * Keeps the running Application in a static field set in onCreate, so that code without a Context,
 * such as APIClient and ConnectivityReceiver, can reach resources and system services. getInstance
 * returns null until onCreate has run.
 */
package com.dorvetix.kitesdaysong2018;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Writes the receiver's static field and replaces any earlier listener.
     */
    void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
