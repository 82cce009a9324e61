/*
 * Hosts the Unity player inside a native activity and gives the game methods for buying items,
 * showing the exit and more-games screens, sending analytics events, reading device and build info
 * and starting downloads. In onCreate the SIM operator code is read once and mapped to a carrier
 * choice. That choice decides which billing SDK is initialized, paused and resumed, and which one
 * serves pay, exit and more-games requests. Pay, MoreGame and ExitGame only store their arguments
 * and post message code 0, 1 or 2 to a main-looper handler, which then runs OnPay, OnMoreGame or
 * OnExitGame on the main thread. Purchase results go back to the Unity object "Boot" through
 * UnitySendMessage, and the analytics methods build event names or property sets for StatService.
 */
package com.eltelio.sxpk.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.jaldavik.mary.DownloadFile;
import com.jaldavik.mary.PhoneUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UnityPlayerNativeActivity extends NativeActivity
{   
	private static final int THUMB_SIZE = 100;
	
	/**
	 * Tag for the error and status logs written by the billing, exit and more-games paths.
	 */
	private static String LogTag = "unity";
	
	// 支持的运营商
	enum CARRIEROPERATOR
	{
		/**
		 * These values match the codes 0 to 3 returned by GetSimOperatorInfo, and
		 * GetCarrierOperator hands them to the game.
		 */
		NONE(0), MM(1), UNIPAY(2), TELECOM(3);
		private int value;
		
		private CARRIEROPERATOR(int v)
		{
			value = v;
		}
		
		public int getValue(){return value;}
	}
	
	/**
	 * Starts as NONE and is set once in onCreate. It stays NONE when the SIM code is not
	 * recognized, because the default case of SetCarrierOperation assigns nothing.
	 */
	CARRIEROPERATOR carrierOperator = CARRIEROPERATOR.NONE;
	
	protected UnityPlayer mUnityPlayer;  
	/**
	 * Pay writes this field and the paycode field before it posts its message. The purchase
	 * callbacks read cashProductID only when the result arrives, so a second Pay made before that
	 * point changes the product that gets reported.
	 */
	public String cashProductID;
	public String paycode;
	
	
	/**
	 * Created in onCreate on the main looper. Pay, MoreGame and ExitGame depend on it, so they can
	 * only work after onCreate has run.
	 */
	MyHandler mHandler;
		

    @Override protected void onCreate(Bundle savedInstanceState)
    {
		// Android accepts window features only before any content is added, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Passing null hands the window surface back from NativeActivity's own native rendering,
        // so the UnityPlayer view set below can draw into it.
        getWindow().takeSurface(null);
      
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);        
        getWindow().setFormat(PixelFormat.RGB_565);				
        
        mUnityPlayer = new UnityPlayer(this);        
        // When the player settings have no "hide_status_bar" entry, the value defaults to true and
        // the window goes fullscreen.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();			
	    	
    	// The carrier must be known before the SDK branch below. With NONE, no billing SDK is
    	// initialized.
    	SetCarrierOperation();
    	
    	// 按运营商初始化计费SDK
    	if (carrierOperator == CARRIEROPERATOR.TELECOM)
    	{
    		EgamePay.init(this);
    	}
    	else if (carrierOperator == CARRIEROPERATOR.MM) 
	    {	
	    	GameInterface.initializeApp(this);
    	}
    	else if(carrierOperator == CARRIEROPERATOR.UNIPAY)
    	{
    		InitWostore();
    	}
        context = this;
    	// Binding the handler to the main looper makes the billing and dialog SDK calls run on the
    	// UI thread, whatever thread the game calls Pay, MoreGame or ExitGame from.
    	mHandler = new MyHandler(Looper.getMainLooper());
    	thisActivity = UnityPlayerNativeActivity.this;
    	
    	
    	 // False selects the release settings, and they are applied before the statistics service
    	 // starts.
    	 initMTAConfig(false);
 		
 		try {
 			StatService.startStatService(UnityPlayerNativeActivity.this, "YOUR_MTA_APP_KEY", "2.0.4");
 		} catch (MtaSDkException e) {}
 		
 		// onPause and onResume call into this object, so it is created at the end of onCreate,
 		// before either of them can run.
 		downloadFile = new DownloadFile(context);
    }
	
	/**
	 * Both listeners registered here ignore their results. Actual purchase outcomes arrive through
	 * the listener that PayUnipay passes to pay.
	 */
	void InitWostore()
    {
    	 runOnUiThread(new Runnable()
    	 {
    		public void run()
    		{
    			Utils.getInstances().initSDK(context,new Utils.UnipayPayResultListener() {
					
					@Override
					public void PayResult(String paycode, int resultCode, int flag, String data) {
					}
				}); 
    			//新的支付方式，需要初始化环境，然后再调起支付
    			Utils.getInstances().initPayContext(UnityPlayerNativeActivity.this, new Utils.UnipayPayResultListener() {
					
					@Override
					public void PayResult(String paycode, int resultCode, int flag, String data) {
					}
				});
    		}
    	});
    }

    // 分享截图：截图文件存在时调起系统分享，不存在时提示
    public void ShareAll() 
	{   		
		// Fixed path under IConstString.SDCARD_ROOT ending in "/Screenshot.png". The game has to
		// write the image there before it calls ShareAll.
		String path = IConstString.SDCARD_ROOT + "/Screenshot"
				+ ".png";
		File file = new File(path);
		if(!file.exists())
		{
			Toast.makeText(this, "文件不存在 path = " + path, Toast.LENGTH_LONG).show();
		}
		else
		{
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(share, "分享截图"));
		}
	}
    
    private String buildTransaction(final String type)
	{
		// Adds the current time in milliseconds to the type. For example, "img" at 12345 ms gives
		// "img12345", and a null type gives just "12345".
		return (type == null) ? String.valueOf( System.currentTimeMillis() ) : type + System.currentTimeMillis();
	}
    
    private void initMTAConfig( boolean isDebug ) {
		// Debug mode logs and sends every event at once. Release mode turns logging off, catches
		// uncaught exceptions automatically and sends events when the app launches.
		if(isDebug){
			//调试模式：打开调试日志，统计实时发送
			StatConfig.setDebugEnable(true);
			StatConfig.setMTAPreferencesFileName("test");
			StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
		}else{
			//正式运营：关闭调试，捕获异常，启动时发送
			StatConfig.setDebugEnable( false );
			StatConfig.setAutoExceptionCaught( true );
			StatConfig.setStatSendStrategy( StatReportStrategy.APP_LAUNCH );
		}
	}
	
    @Override protected void onDestroy ()
    {
        // The Unity player is shut down before the activity's own teardown, and the statistics
        // session is closed last.
        mUnityPlayer.quit();                    
        super.onDestroy();           
        StatService.onStop(this);
    }

    // onPause()/onResume() must be sent to UnityPlayer to enable pause and resource recreation on resume.
    @Override protected void onPause()
    {    
        super.onPause();        
        mUnityPlayer.pause();
        
        StatService.onPause(this);
        
        // Lets the download manager react to the activity going to the background.
        downloadFile.DownloadMgrOnPause();
        
      //计费
        if(carrierOperator== CARRIEROPERATOR.TELECOM){
        	
        }else if(carrierOperator== CARRIEROPERATOR.MM){
        	
        }else if(carrierOperator== CARRIEROPERATOR.UNIPAY){
        	// Only the UNIPAY SDK gets lifecycle calls. The TELECOM and MM branches are empty.
        	Utils.getInstances().onPause(this);
        }
    }
    
    @Override protected void onResume()
    {
        super.onResume();    
        mUnityPlayer.resume();
      
        StatService.onResume(this);
        
        downloadFile.DownloadMgrOnResume();
        
        //计费   
        if(carrierOperator== CARRIEROPERATOR.TELECOM){
    		
        }
        else if(carrierOperator== CARRIEROPERATOR.MM){
    	
        }
        else if(carrierOperator== CARRIEROPERATOR.UNIPAY){
    		Utils.getInstances().onResume(this);
        }
    }
   
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events are passed straight to Unity. Every other key event goes through
        // normal dispatch, which reaches onKeyDown or onKeyUp, and those also inject into Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) 
        	return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {      
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {   	
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    
 // 计费设定
    public void Login() {
    } 
	public void Pay(String cashProductID,String paycode){
    	this.cashProductID = cashProductID; 
    	this.paycode = paycode;
    	// Message codes must agree with MyHandler: 0 means pay, 1 means more games, 2 means exit.
    	Message m = new Message();
		m.what = 0;
		mHandler.sendMessage(m);
	}
	
	public void ExitGame()
	{
		Message m = new Message();
		m.what = 2;
		mHandler.sendMessage(m);
	}
	
	public void MoreGame()
	{
		Message m = new Message();
		m.what = 1;
		mHandler.sendMessage(m);
	}
	 
	 // 游戏平台代号
	 public int GetSdkPlatform(){
		 // Returns the fixed IConstString.CHANNEL_ID, whatever carrier was detected.
		 return IConstString.CHANNEL_ID;
	 }
	  
	void OnPay()
   {   
		// Runs on the main thread through MyHandler. With NONE, a toast is shown and
		// OnPurchaseFailure is sent at once, so the game gets an answer without any billing SDK
		// being called.
		switch (carrierOperator)
		{
		case MM:
			PayMM();
			break;
		case UNIPAY:
			PayUnipay();
			break;
		case TELECOM:
			PayTelecom();
			break;
		case NONE:
			Log.e(LogTag, "no sim ? something error happend");
			Toast.makeText(this, "没有sim卡", Toast.LENGTH_SHORT).show();
			
			UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
			break;
		default:
			Log.e(LogTag, "no sim ? something error happend");
			break;
		}
	}   
		
	void PayMM()
	{		
		  // Uses the stored paycode. In the callback, resultCode 1 sends the product ID to
		  // OnPurcaseSuccess, 2 counts as failure, and any other value counts as cancelled.
		  // Failure and cancel both send OnPurchaseFailure with an empty string, and a toast shows
		  // the billing index with the outcome.
		  GameInterface.doBilling(this, true, true, paycode, null, new GameInterface.IPayCallback() {

		            public void onResult(int resultCode, String billingIndex, Object extra) {
		                String result = "";
		                switch (resultCode) {
		                case 1:
		                    result = "购买道具：[" + billingIndex + "] 成功！";
		                    UnityPlayer.UnitySendMessage("Boot", "OnPurcaseSuccess", cashProductID);
		                    
		                    break;
		                case 2:
		                    result = "购买道具：[" + billingIndex + "] 失败！";
		                    UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
		                    break;
		                default:
		                    result = "购买道具：[" + billingIndex + "] 取消！";
		                    UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
		                    break;
		                }
		                Toast.makeText(UnityPlayerNativeActivity.this, result, Toast.LENGTH_SHORT).show();
		            }
		        });	 
	}
	
	void PayUnipay()
	{
		// The init state is only logged, and the pay call below runs whether or not init
		// succeeded.
		if (!Utils.getInstances().isInit()) {
			Log.e(LogTag, "UniPay Init Fail!");
		}
		else {
			Log.e(LogTag, "UniPay Init Success");
		}
		

		Utils.getInstances().pay(this, paycode, new Utils.UnipayPayResultListener() {

			@Override
			public void PayResult(String paycode, int resultCode, int flag, String payInfo) {

				// Only resultCode 1 counts as success. Failure (2), cancel (3) and any other code
				// all send the same OnPurchaseFailure message.
				switch(resultCode){

				case 1://支付成功
					UnityPlayer.UnitySendMessage("Boot", "OnPurcaseSuccess", cashProductID);
					break;
				case 2://支付失败
					UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
					break;
				case 3://支付取消
					UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
					break;
				default:
					UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
					break;

				}
			}
		});
	}
	 
	void PayTelecom()
	{		
		HashMap<String,String> payParams = new HashMap<String,String>();
        // The SDK gets the paycode as "toolsAlias" with "sms" priority, and each callback reads
        // "toolsAlias" back from its params for its toast.
        payParams.put("toolsAlias", paycode);
        payParams.put("priority", "sms");
        
        new AlertDialog.Builder(context).setTitle("提示");

        EgamePay.pay(thisActivity, payParams, new EgamePayListener()
        {
            @Override
            public void paySuccess(Map<String,String> params)
            {
                //支付成功回调
                Toast.makeText(
                        UnityPlayerNativeActivity.this,
                        params.get("toolsAlias") + "支付成功",
                        Toast.LENGTH_SHORT).show();
                
                UnityPlayer.UnitySendMessage("Boot", "OnPurcaseSuccess", cashProductID);
            }

            @Override
            public void payFailed(Map<String,String> params, int errorInt)
            {
                //支付失败回调
                Toast.makeText(
                        UnityPlayerNativeActivity.this,
                        params.get("toolsAlias") + "支付失败：错误代码：" + errorInt,
                        Toast.LENGTH_SHORT).show();
                UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
            }

            @Override
            public void payCancel(Map<String,String> params)
            {
                //支付取消的回调
                Toast.makeText(
                        UnityPlayerNativeActivity.this,
                        params.get("toolsAlias") + "支付已取消",
                        Toast.LENGTH_SHORT).show();
                UnityPlayer.UnitySendMessage("Boot", "OnPurchaseFailure", "");
            }
        });
	}
	
	void OnExitGame()
    { 	
		// For UNIPAY nothing happens, and for NONE only an error is logged, so in both cases the
		// game keeps running.
		switch (carrierOperator)
		{
		case MM:
			exitMMGame();
			break;
		case UNIPAY:
			 
			break;
		case TELECOM:
			exitTelecomGame();
			break;
		case NONE:
			Log.e(LogTag, "no sim ? something error happend");
			break;
		default:
			Log.e(LogTag, "no sim ? something error happend");
			break;
		}
    }
	
	void exitMMGame()
	{
		GameInterface.exit(UnityPlayerNativeActivity.this, new GameInterface.GameExitCallback() {	
				public void onConfirmExit() {
				// After finish, System.exit(0) ends the whole process, not just this activity.
				finish();
				System.exit(0);
			}

				public void onCancelExit() {
					Toast.makeText(UnityPlayerNativeActivity.this, "取消退出", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	void exitTelecomGame()
	{		
		  // MyHandler already runs on the main thread, so runOnUiThread runs this block at once
		  // instead of queuing it.
		  runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	EgamePay.exit(thisActivity, new EgameExitListener() { 
	            			@Override 
	            			public void cancel() {
	            			}  
	            			@Override  
	            			public void exit() {
	            				// Unlike the MM path, this exit only finishes the activity and
	            				// does not call System.exit.
	            				finish();
	            			}
	            			}); 
    		 
	            }
		  });
	}

	void OnMoreGame()
    {
		// Only MM and TELECOM have a more-games screen. For UNIPAY nothing happens, and for NONE
		// an error is logged.
		switch (carrierOperator)
		{
		case MM:
			MoreGameMM();
			break;
		case UNIPAY:
			 
			break;
		case TELECOM:
			MoreGameTelecom();
			break;
		case NONE:
			Log.e(LogTag, "no sim ? something error happend");
			break;
		default:
			Log.e(LogTag, "no sim ? something error happend");
			break;
		}
	 	
    }
	
	void MoreGameMM()
	{
		runOnUiThread(new Runnable() {
			public void run() {
			  GameInterface.viewMoreGames(context);  
			  }});	 	
	}
	
	
	void MoreGameTelecom()
	{
		runOnUiThread(new Runnable() {
		public void run() { 
			EgamePay.moreGame(thisActivity);
			}
			});
	}
	
	public void MissionChallenge(int instance,int level)
    {
    	Properties prop = new Properties();    	
    	// Builds the event name from both numbers. For example, instance 2 and level 5 give
    	// "Level2-5ChallengeCount", sent with an empty property set. The Mission methods below use
    	// the same pattern with a different suffix.
    	String txName = "Level" + instance + "-"+level + "ChallengeCount";
    	StatService.trackCustomKVEvent(this, txName, prop);
    }
    
    public void MissionChallengeGuys(int instance,int level)
    {
    	Properties prop = new Properties();    	
    	String txName = "Level" + instance + "-"+level + "ChallengeGuysCount";
    	StatService.trackCustomKVEvent(this, txName, prop);
    }
    
    public void MissionPassGuysCount(int instance,int level)
    {
    	Properties prop = new Properties();    	
    	String txName = "Level" + instance + "-"+level + "PassGuysCount";
    	StatService.trackCustomKVEvent(this, txName, prop);
    }
    
    public void MissionPassCount(int instance,int level)
    {
    	Properties prop = new Properties();    	
    	String txName = "Level" + instance + "-"+level + "PassCount";
    	StatService.trackCustomKVEvent(this, txName, prop);
    }
    
    public void MissionReviveCount(int instance,int level)
    {
    	Properties prop = new Properties();    	
    	String txName = "Level" + instance + "-"+level + "ReviveCount";
    	StatService.trackCustomKVEvent(this, txName, prop);
    }
    
    public void MissionThreeStars(int instance,int level)
    {
    	Properties prop = new Properties();    	
    	String txName = "Level" + instance + "-"+level + "ThreeStars";
    	StatService.trackCustomKVEvent(this, txName, prop);
    }
    
 // 支付统计
    public void PayInfo(int payType)
    {
    	Properties prop = new Properties();    	
    	// payType indexes TXSTAT_IAPS. Column 0 is the event name here, and OnPaySuccess uses
    	// column 1 as the scene. An index out of range throws ArrayIndexOutOfBoundsException.
    	String txName = IConstString.TXSTAT_IAPS[payType][0];
    	StatService.trackCustomKVEvent(this, txName, prop);
    }

	public void PlayerGoldInfo(String strGold)
	{
		Properties prop = new Properties();    	    	
    	// The amount is sent as a string under the description key, and the event is named by
    	// TXSTAT_GOLD_KEY.
    	prop.setProperty(IConstString.TXSTAT_GOLD_DESC, strGold);    	
    	StatService.trackCustomKVEvent(this, IConstString.TXSTAT_GOLD_KEY, prop);
	}
	
	public void PlayerDiamondInfo(String strDiamond)
	{
		Properties prop = new Properties();    	    	
    	prop.setProperty(IConstString.TXSTAT_DIAMOND_DESC, strDiamond);    	
    	StatService.trackCustomKVEvent(this, IConstString.TXSTAT_DIAMOND_KEY, prop);
	}
	
    public void EndlessPlayCount()
    {
    	Properties prop = new Properties();    	
    	String txName = "EndlessPlayCount";
    	StatService.trackCustomKVEvent(this, txName, prop);
    }
    
    
    public void OnPaySuccess(int iAPSCode, String strPrice)
    {
        Properties prop = new Properties();
    	// The user id is the ANDROID_ID from secure settings. The wid, ulv, getgold and holdgold
    	// properties are always sent as the fixed strings shown.
    	prop.setProperty("uid", Settings.Secure.getString(getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
    	prop.setProperty("wid", "Server");
    	prop.setProperty("ulv", "xxx");
    	// The scene is column 1 of row iAPSCode in TXSTAT_IAPS, and strPrice is passed through
    	// unchanged as the amount.
    	prop.setProperty("scene", IConstString.TXSTAT_IAPS[iAPSCode][1]);
    	prop.setProperty("amount", strPrice);
    	prop.setProperty("getgold", "0");
    	prop.setProperty("holdgold", "0");
    	
    	StatService.trackCustomKVEvent(this, "onGameRecharge", prop);
    	
    }
    
    public int GetCarrierOperator()
	{
		// Returns 0 to 3, the same codes GetSimOperatorInfo produces: 0 NONE, 1 MM, 2 UNIPAY, 3
		// TELECOM.
		return carrierOperator.getValue();
	}
    
    public void SetCarrierOperation()
	{	
    	int simCode = GetSimOperatorInfo();
    	
    	// GetSimOperatorInfo only returns 0 to 3, so the default case leaves the field unchanged
    	// only if that changes.
    	switch(simCode)
    	{
    	case 0:
    		carrierOperator = CARRIEROPERATOR.NONE;
    		break;
    	case 1:
    		carrierOperator = CARRIEROPERATOR.MM;
    		break;
    	case 2:
    		carrierOperator = CARRIEROPERATOR.UNIPAY;
    		break;
    	case 3:
    		carrierOperator = CARRIEROPERATOR.TELECOM;
    		break;
    	default:
    		break;
    	}  
	}
	
	private int GetSimOperatorInfo()
	{
	   TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
	   // getSimOperator returns the operator code as a string. It is empty when no SIM is ready,
	   // so parsing fails, the code stays 0, and the result is NONE.
	   String operatorString = telephonyManager.getSimOperator();	
	   
	   int operatorCode = 0;	
	   try
	   {
		   operatorCode = Integer.parseInt(operatorString);
	   }
	   catch(NumberFormatException e)
		{
			
		}
		
	   int ret = 0;
		
		// Groups the listed numeric operator codes into 1, 2 or 3, and any other code gives 0. For
		// example, "46001" parses to 46001, which returns 2 and leads to UNIPAY.
		switch(operatorCode)
    	{
    	case 46000:
    		//中国移动
    		ret = 1;
    		break;
    	case 46002:
    		//中国移动
    		ret = 1;
    		break;
    	case 46007:
    		//中国移动
    		ret = 1;
    		break;
    	case 46020:
    		//中国移动
    		ret = 1;
    		
	 		break;
    	case 46001:
    		//中国联通
    		ret = 2;
    		break;
    	case 46006:
    		//中国联通
    		ret = 2;
    		break;
    	case 46003:
    		//中国电信
	 		ret = 3;
    		break;
    	case 46005:
    		//中国电信
    		ret = 3;
    		break;
    	case 46011:
    		//中国电信
    		ret = 3;
    		break;
    	default:
    		break;
    	}
	   
		return ret;
	}
	
	public String GetDeviceID()
	{		
		TelephonyManager tm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// When getDeviceId returns null, the ANDROID_ID from secure settings is returned instead.
		String imei = tm.getDeviceId();
		if (imei == null) 
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		return imei;
	}
	
	public String GetBuildCode() 
	{
		int versionCode;
		String code = "";
		try {
			// The installed versionCode is turned into a string by appending it to "". For
			// example, 12 gives "12". If the package lookup fails, "1" is returned.
			versionCode = context
			.getPackageManager()
			.getPackageInfo(
					context.getPackageName(), 0).versionCode;

			code += versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			code = "1";
		}
		
		return code;
	}
	
	 public int CheckNetworkDownload()
	 {
		 // The PhoneUtil result is logged and returned as is. DownloadFile starts a download only
		 // when it is 1.
		 int check = PhoneUtil.MinNetworkDownload(context);
		 
		 Log.e("DownloadManager", "Check Network Code: "+check);
		 return check;
	 }
	 
	 public int GetStartDownloadState()
	 {
		// Turns the download state into 1 while a download is running and 0 otherwise.
		if(downloadFile.IsDownloading())
			return 1;
		else
			return 0;
	 }
	 
	 public void DownloadFile(String url)
	 {
		 // The URL is kept in a field because the runnable reads it when it runs. A later call
		 // made before that point replaces it.
		 downloadUrl = url;
		 
		 if(CheckNetworkDownload() == 1)
		 {
			 runOnUiThread(new Runnable()
			 {
				 @Override
				 public void run() 
				 {
					 downloadFile.StartDownloadMgr(downloadUrl);
				 }
			 });
		 }	
		 else
		 {
			 Log.e("DownloadManager", "Network Error!");
		 }
	 }
	 
	 private DownloadFile downloadFile;
	 private String downloadUrl;	 

	 private Context context; 	
	 private Activity thisActivity; 
	
	 /**
	  * Inner, non-static class, so it can call the activity's OnPay, OnMoreGame and OnExitGame
	  * directly.
	  */
	 public class MyHandler extends Handler 
	 {
	     public MyHandler(Looper looper) 
	     {
	        super(looper);
	     }
	 
	     @Override
	     public void handleMessage(Message msg)
	     {	     
	        	 // Message codes not listed here are ignored.
	        	 switch (msg.what) 
	        	 {
			         case 0:
			        	 OnPay();
			         break;
			         case 1:
			         {
			        	 OnMoreGame();
			         }
			         break;
			         case 2:
			         {
			        	 OnExitGame();
			         }
			         break;
			         default:
			         break;
	             }   
	         }
		 }
}
