package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the billing SDK. No billing service is reached: every payment ends unpaid, and the
 * exit dialog is confirmed at once.
 */
public class EgamePay {
    private static final String TAG = "EgamePay";
    /** The error code of a payment that no billing service took. */
    private static final int UNPAID = -1;

    public static void init(Activity activity) {
        Log.i(TAG, "init " + activity);
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        listener.payFailed(params, UNPAID);
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        listener.exit();
    }

    public static void moreGame(Activity activity) {
        Log.i(TAG, "moreGame " + activity);
    }
}
