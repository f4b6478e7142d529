package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics SDK: nothing is loaded or sent, each call is logged. */
public class MobClickCppHelper {
    private static final String TAG = "MobClickCppHelper";

    public static void loadLibrary() {
        Log.i(TAG, "loadLibrary");
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }
}
