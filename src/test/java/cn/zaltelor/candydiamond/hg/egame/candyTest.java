/*
 * Robolectric tests launch the candy activity from the app's launcher intent and check what it
 * hands back through two static methods that ShadowCandy intercepts: payment results and exit
 * requests. Each test calls a static entry point of candy, drains the main looper where work is
 * posted there, then reads toasts, logs or the recorded values. Without ShadowEgamePay, EgamePay
 * answers every payment with payFailed and code -1; tests that add that shadow choose success or
 * cancel instead. Static shadow fields outlive a test, so launch() resets ShadowCandy's before
 * each one.
 */
package cn.zaltelor.candydiamond.hg.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = candyTest.ShadowCandy.class)
public class candyTest {
    /** Records what candy hands to the game's C++ side. */
    @Implements(candy.class)
    public static class ShadowCandy extends ShadowActivity {
        /**
         * Codes are appended in call order; the tests expect 0 after a success or a TOOL1 callback
         * and 1 after a failure, a cancel or a TOOL2 callback.
         */
        static List<Integer> payResults = new ArrayList<Integer>();
        static int exits;

        @Implementation
        protected static void returnPayResult(int result) {
            payResults.add(result);
        }

        @Implementation
        protected static void cocosExitGame() {
            exits++;
        }
    }

    /** Billing that answers paid, or cancelled. */
    @Implements(EgamePay.class)
    public static class ShadowEgamePay {
        /**
         * launch() does not reset this, so each test that uses this shadow sets it before paying.
         */
        static boolean cancel;
        static Map<String, String> params;

        @Implementation
        protected static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
            // Kept so a test can check the map candy built, for example {toolsAlias=TOOL3} for pay
            // code 2.
            ShadowEgamePay.params = params;
            if (cancel) {
                listener.payCancel(params);
            } else {
                listener.paySuccess(params);
            }
        }
    }

    private Intent launchIntent;
    private candy activity;

    @Before
    public void launch() {
        ShadowCandy.payResults.clear();
        ShadowCandy.exits = 0;
        Application app = RuntimeEnvironment.getApplication();
        launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the content view is set and both init calls
        // are logged before any test body runs.
        activity = Robolectric.buildActivity(candy.class, launchIntent).setup().get();
    }

    private static void idle() {
        // Toasts and results that candy posts to the main thread stay queued until this drains
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String msg) {
        // LogItem equality compares level, tag, message and throwable, so only an INFO entry with
        // exactly this text and no throwable matches.
        return ShadowLog.getLogsForTag(tag).contains(new ShadowLog.LogItem(Log.INFO, tag, msg, null));
    }

    @Test
    public void launcherIntentStartsCandy() {
        assertEquals(candy.class.getName(), launchIntent.getComponent().getClassName());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL view stores itself as the static instance when constructed, so the first content
        // child must be that same object.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertTrue(logged("EgamePay", "init " + activity));
        assertTrue(logged("MobClickCppHelper", "init " + activity.getPackageName()));
    }

    @Test
    public void payCodeUnpaid() {
        candy.payCode(2);
        idle();
        // Pay code 2 maps to alias TOOL3, whose toast appears first; the unshadowed payFailed with
        // -1 then shows the failure toast and reports 1.
        assertTrue(ShadowToast.showedToast("道具别名：TOOL3"));
        assertEquals("支付失败：-1", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1), ShadowCandy.payResults);
    }

    @Test
    @Config(shadows = ShadowEgamePay.class, instrumentedPackages = "cn.egame.terminal.paysdk")
    public void payCodePaid() {
        ShadowEgamePay.cancel = false;
        candy.payCode(2);
        idle();
        assertEquals(Map.of("toolsAlias", "TOOL3"), ShadowEgamePay.params);
        assertEquals("道具别名：TOOL3", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(0), ShadowCandy.payResults);
    }

    @Test
    @Config(shadows = ShadowEgamePay.class, instrumentedPackages = "cn.egame.terminal.paysdk")
    public void payCodeCancelled() {
        ShadowEgamePay.cancel = true;
        candy.payCode(0);
        idle();
        // A cancel leaves nothing after the colon in the toast.
        assertEquals("支付取消：", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1), ShadowCandy.payResults);
    }

    @Test
    public void payCodeCallbackAnswersTool1AndTool2Only() {
        // TOOL3 reports no result at all.
        candy.payCodeCallback("TOOL3");
        assertTrue(ShadowCandy.payResults.isEmpty());
        candy.payCodeCallback("TOOL1");
        candy.payCodeCallback("TOOL2");
        assertEquals(List.of(0, 1), ShadowCandy.payResults);
    }

    @Test
    public void exitGame() {
        candy.exitGame();
        // idle() drains any main-thread work the exit path posts before the exit count is read.
        idle();
        assertEquals(1, ShadowCandy.exits);
    }

    @Test
    public void moreGame() {
        candy.moreGame();
        assertTrue(logged("EgamePay", "moreGame " + activity));
    }

    @Test
    public void getDeviceId() {
        // The shadow TelephonyManager returns null until a device ID is set, then returns that
        // same string.
        assertNull(candy.GetDeviceID());
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        assertEquals("860000000000001", candy.GetDeviceID());
    }
}
