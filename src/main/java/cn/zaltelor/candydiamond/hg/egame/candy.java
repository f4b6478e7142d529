/*
 * Bridges the cocos2d-x game's C++ layer to the Egame payment SDK and the Umeng analytics library.
 * C++ calls the static methods; payCode posts a prop alias to jniHandler, which starts
 * EgamePay.pay and sends the result back to C++ on the GL thread through returnPayResult. exitGame
 * posts to a second handler that shows the Egame exit dialog. Both the handlers and the SDK calls
 * rely on the static instance, which onCreate sets, so onCreate must run before any of these
 * methods is used.
 */
package cn.zaltelor.candydiamond.hg.egame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;

import com.umeng.mobclickcpp.MobClickCppHelper;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class candy extends Cocos2dxActivity{
	/**
	 * Set in onCreate and used by every static method as the Context for Toasts, the SDKs and
	 * system services.
	 */
	static candy instance;
	/**
	 * Only written by payCode and logged; the purchase itself uses the alias.
	 */
	static int m_Paycode;
	//由c++层实现的jni函数
    public static native void cocosPaySuccess(int paycode);
    /**
     * Receives 0 on success and 1 on either failure or cancel, so C++ cannot tell those two apart.
     */
    public static native void returnPayResult(int result);
    public static native void cocosExitGame();
    
    //支付道具别名,按标号取用
    public static String[] AliasCode = {"TOOL1", "TOOL2", "TOOL3", "TOOL4", "TOOL5", "TOOL6", "TOOL7",
    		"TOOL8", "TOOL9", "TOOL10", "TOOL11", "TOOL12", "TOOL13", "TOOL14", "TOOL15"};
    
    
    private static Handler handler;
    /**
     * Created in the static initializer, so it is bound to the looper of the thread that first
     * initializes this class.
     */
    private static Handler jniHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			Log.e("inside java pay","start pay date :" + msg.obj);
			String name = (String)msg.obj;
			Toast.makeText(instance, "道具别名：" + name, Toast.LENGTH_SHORT).show();
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", name);
			Log.e("inside java pay","real start pay,code = " + m_Paycode + "name = " + name);
			// Each callback hands its result to C++ through the GL thread, never straight from the
			// SDK's callback thread.
			EgamePay.pay(instance, payParams, new EgamePayListener() {
				
				@Override
				public void paySuccess(Map<String, String> params) {
					// 支付成功，通知c++层
					Log.e("inside java pay","pay success ");
					// queueEvent runs the native call on the GL render thread, where the cocos2d-x
					// engine runs.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							returnPayResult(0);
						}
					});
				}
				
				@Override
				public void payFailed(Map<String, String> params, int errorInt) {
					// 支付失败
					Log.e("inside java pay","pay fail ");
					Toast.makeText(instance, "支付失败：" + errorInt, Toast.LENGTH_SHORT).show();
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							returnPayResult(1);
						}
					});
					
				}
				
				@Override
				public void payCancel(Map<String, String> params) {
					// 支付取消
					Log.e("inside java pay","pay cancel ");
					Toast.makeText(instance, "支付取消：", Toast.LENGTH_SHORT).show();
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							returnPayResult(1);
						}
					});
				}
			});
		}
    };
    
    static {
    	//加载友盟库
        MobClickCppHelper.loadLibrary();
    }
    @Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// candy should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // Assigned before EgamePay.init and the handlers, because they all read it.
       instance = this;
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Log.e("init egame","start"); 
		EgamePay.init(instance);
		Log.e("init egame","finish"); 
   
        //初始化友盟SDK
        MobClickCppHelper.init(this);
		
        // Created here, so exitGame works only after onCreate has run.
        handler = new Handler()
        {
	        public void handleMessage(Message inputMessage)
	        {
	            Log.e("inside handle","0");
	            switch(inputMessage.what)
	            {
		            // Only what == 1 is handled; exitGame sends it, and every other message is
		            // ignored.
		            case 1: // 退出
		            	{
		            		EgamePay.exit(instance, new EgameExitListener() {
		    		            @Override
		    		            public void exit() {
		    		                // 通知c++层退出游戏
		    		            	Log.e("exitGame","exit 2");
		    		            	// Called directly, not through queueEvent.
		    		            	cocosExitGame();
		    		            }
		    		            @Override
		    		            public void cancel() {
		    		            }
		     		        });
		            	}
		                break;
		            default:break;
	            }
	        }
        };
        
    }
    public static String GetDeviceID()
    {
    	TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
    	return tm.getDeviceId();
    }
    // called from c++
    public static void payCode(int paycode)// paycode from c++
    {
		Log.e("inside java pay","start pay");
    	m_Paycode = paycode;
		Message msg = Message.obtain();
		//按标号取道具别名
		msg.obj = AliasCode[paycode];
		jniHandler.sendMessage(msg);
	}
	public static void payCodeCallback(String pCode)
	{
		// "TOOL1" reports 0 and "TOOL2" reports 1; any other alias reports nothing.
		if(pCode.equals(AliasCode[0]))
        {
        	returnPayResult(0);
        }
        else  if(pCode.equals(AliasCode[1]))
        {
            returnPayResult(1);
        }
	}
    public static void exitGame()
    {
    	Log.e("exitGame","exit 1");
        Message msg = Message.obtain();
        // Matches the exit case in the handler set up in onCreate.
        msg.what = 1;
    	handler.sendMessage(msg);
    }
    
    public static void moreGame()
	{
    	EgamePay.moreGame(instance);
	}

    
}
