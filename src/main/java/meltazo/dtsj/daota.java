/*
 * Main Cocos2d-x activity, which loads the native library "game" and wires the game to the
 * DkPlatform account and payment SDK. onCreate keeps the screen on and checks for an active
 * network. With one, it starts UnpackOpk, which later calls init(). Without one, it shows a
 * non-cancelable dialog whose button finishes the activity. It then always registers with GameSdk,
 * initializes DkPlatform and installs the suspend-window callback. Login and payment launch SDK
 * activities through intents whose function_code extra picks the screen, and their JSON replies
 * update SdkConfig's static fields or call WzolJni. onResume and onPause pair the wake lock with
 * the SDK's resume and pause calls.
 */
package meltazo.dtsj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.meltazo.dtsj.baidu.R;

import java.util.UUID;

import nine.sky.wzol.GameSdk;
import nine.sky.wzol.SdkConfig;
import nine.sky.wzol.WzolJni;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class daota extends Cocos2dxActivity{
	

	private static final String TAG = "daota";
	private WakeLock _wakeLock;

	static {
        // Loads the native library when the class is first used, before any native call.
        System.loadLibrary("game");
    }
	
	@Override
	//Activity生命周期，会经过onCreate，onResume，onPause，onDestory几个过程
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);  
        // Acquired in onResume and released in onPause, so it is held only while the activity is
        // in the foreground.
        _wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "triviumScreen");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		ConnectivityManager cm =  
			(ConnectivityManager)this .getApplicationContext().getSystemService(  
	                Context.CONNECTIVITY_SERVICE); 
	       NetworkInfo ni = cm.getActiveNetworkInfo();  
	       // Only this branch starts UnpackOpk; without a network the engine is never initialized
	       // through it and the dialog's button leads to finish().
	       if(ni!=null && ni.isAvailable()) { 
	    	   UnpackOpk uo = new UnpackOpk();
	    	   uo.begin(this);
	       }	else{
	    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	       	builder.setTitle("提示");
	       	builder.setCancelable(false);
	       	TextView textView = new TextView(this);
	       	textView.setText("网络异常，请检查网络连接是否正常");
	       	builder.setView(textView);
	       	builder.setPositiveButton("确定", new  DialogInterface.OnClickListener() {
      			public void onClick(DialogInterface dialog, int which) {
      				exitSDK();
      			}
      		});
	       	AlertDialog alertDialog = builder.create();
       		alertDialog.show();
	       }
		
			// Runs whether or not the network check passed.
			GameSdk.getInstance().set_daotaActivity(this);
			
			initsdk();
			
			//设置悬浮窗回调
				setDkSuspendWindowCallBack();
	}

	
	protected void onResume() {
		super.onResume();
		DKGameSDK.onResume(this, SdkConfig.appkey);
		_wakeLock.acquire();
	}
	
	protected void onPause() {
		super.onPause();
		DKGameSDK.onPause(this, SdkConfig.appkey);
		_wakeLock.release();
	}

	
	protected void onDestroy() {
		System.out.println("============onDestroy=============");
		DkPlatform.destroy(this);
		super.onDestroy();
		 // Ends the whole process after the platform is torn down, so SdkConfig's static login
		 // state starts fresh on the next launch.
		 System.exit(0);
	}
	
	
	public void exitSDK(){
		finish();
	}

	/**
	 * Shown when login is cancelled. The positive button resends the login check if
	 * SdkConfig.isLoginOk has since become true, and otherwise reopens login. The negative button
	 * finishes the activity.
	 */
	public void showCancelLoginMessageDlg(int msgid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.message);
		builder.setMessage(msgid);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (SdkConfig.isLoginOk) {

						GameSdk.getInstance().sendCheckLoginInfo();

				} else {
					login();
				}
			}
		});
		 builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int whichButton) {  
		        	exitSDK();
		        }  
		    });  
		Dialog dlg = builder.create();
		dlg.show();
	}
	
	 public  void initsdk(){

	 /*****************账号中心初始化设置*************************/
		 DkPlatformSettings appInfo = new DkPlatformSettings();
         appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
         appInfo.setAppid(SdkConfig.appid);
         appInfo.setAppkey(SdkConfig.appkey);
         appInfo.setmVersionName("2.0.1");
         appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
			DkPlatform.init(this, appInfo);
	    }
	/**
	 * When already logged in, this only calls dowServerCfg. Otherwise it opens the SDK login
	 * screen on the UI thread and acts on the state_code in its JSON reply.
	 */
	public void login(){
		if (SdkConfig.isLoginOk) {
			GameSdk.getInstance().dowServerCfg();
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					DkPlatform.invokeActivity(daota.this, getLoginIntent(), new IDKSDKCallBack() {
						@Override
						public void onResponse(String paramString) {
							// If the JSON cannot be parsed, the state stays 0, no branch matches,
							// and the reply is ignored.
							int _loginState = 0;
							try {
								JSONObject jsonObj = new JSONObject(paramString);
								 _loginState = jsonObj.getInt("state_code");
								// The result is discarded, but a missing user_name throws before
								// user_id and user_sessionid are stored. The state code read just
								// above is still acted on, with the old user fields.
								jsonObj.getString("user_name");
								SdkConfig._userId = jsonObj.getString("user_id");
								SdkConfig._userSessionId = jsonObj.getString("user_sessionid");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (1021 == _loginState) {
								// 登录成功 修改登录状态
								SdkConfig.isLoginOk = true;
								// The session stored above is what GameSdk checks next.
								GameSdk.getInstance().sendCheckLoginInfo();
							} else if (1106 == _loginState) {
								// 取消登录
								SdkConfig.isLoginOk = false;
								// 弹出取消对话框
								showCancelLoginMessageDlg(R.string.cancel_login_msg);
							} else if (1004 == _loginState) {
								// 切换账号
								if (SdkConfig.isLoginOk) {
									// Only an account that was logged in is sent back to the
									// server list before login restarts.
									WzolJni.GotoServerList();
								}
								// 修改登录状态
								SdkConfig.isLoginOk = false;
								//发起登录
								login();
							}
						}

					});
				}
				
			});
		}
	}
	
	/**
     * 创建登录intent
     * 
     * @return 登录intent
     */
    public Intent getLoginIntent() {

        Bundle bundle = new Bundle();
        // function_code 1001 selects the SDK's login screen, and getRechargeIntent uses 2001 for
        // the pay center.
        bundle.putInt("function_code", 1001);
        Intent intent = new Intent(this, DKContainerActivity.class);
        intent.putExtras(bundle);
        return intent;

    }
   
  public void payMoney(int value){
	  int ServerId=WzolJni.getServerId();
	  Log.d(TAG,"ServerId: "+ServerId);
	  // A server id of -1 means no server is chosen: a toast is shown and no payment screen opens.
	  if(ServerId==-1)
	  {  
		Toast.makeText(this.getContext(), "加载支付窗口失败", Toast.LENGTH_LONG).show();
		return;
	  }
	    
	  UUID guid= UUID.randomUUID();
	  String strOrderId=guid.toString();
	  // A random UUID's 36 characters lose their four hyphens, leaving a 32-character order id.
	  strOrderId = strOrderId.replace("-", "").trim();
     //计算人民币
	  boolean shuangbei=WzolJni.getShuangbei()==1;
      // Example: with double mode off, value 6 sends cp_amount "6" and cp_exchange_ratio "10";
      // with it on, the ratio is "20".
      int rate=shuangbei?20:10;
      int totalAmount=value*rate;
      String name="钻石";
      
      try {
    	// Example: user id "abc" on server 3 gives the description "abc_3".
    	String payDesc=SdkConfig._userId+"_"+ServerId;
		DkPlatform.invokeActivity(daota.this, getRechargeIntent(value,rate,
        		name,strOrderId,payDesc), new IDKSDKCallBack() {
			
			@Override
			public void onResponse(String paramString) {
				
				Log.i(getClass().getName(), paramString);
				try {
					 JSONObject jsonObject = new JSONObject(paramString);
					 int mStateCode = jsonObject.getInt("state_code");
					 jsonObject.getString("message");
					 String mOrderId = "";
					 // cp_order_id may be absent or null in the reply, leaving an empty order id.
					 if ( !jsonObject.isNull("cp_order_id") ) {
						 mOrderId = jsonObject.getString("cp_order_id");
					 }

					 // A zero state code only logs the order id; other codes are ignored.
					 if ( mStateCode == 0) {
						
						Log.d(TAG, mOrderId);
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
  
  /**
   * 创建充值intent
   * 
   * @param amount 数量
   * @param exchangeRatio 兑换比率
   * @param strGamebiName 钻石名称
   * @return 充值intent
   */
  private Intent getRechargeIntent(int amount, int exchangeRatio,
           String strGamebiName,String strOrderId,String strPayDesc) {

      // Numeric values are sent as strings, converted by concatenating with an empty string.
      Bundle bundle = new Bundle();
      bundle.putInt("function_code", 2001);
      bundle.putString("cp_amount", amount + "");
      bundle.putString("cp_exchange_ratio", exchangeRatio + "");
      bundle.putString("cp_order_id",strOrderId);
      bundle.putString("cp_pay_desc", strPayDesc);
      bundle.putString("cp_gamebi_name", strGamebiName);
      Intent intent = new Intent(this, DKPaycenterActivity.class);
      intent.putExtras(bundle);
      return intent;

  }
  private void setDkSuspendWindowCallBack() {
      
      DkPlatform.setDKSuspendWindowCallBack(new IDKSDKCallBack() {
    
          public void onResponse(String msg) {
      
              // If the message is not valid JSON, the code stays 0 and nothing happens.
              int mStateCode = 0;
              try {
         JSONObject jsonObject = new JSONObject(msg);
           mStateCode=jsonObject.getInt("state_code");
   } catch (Exception e) {
    e.printStackTrace();
   }
              // 悬浮窗里切换账户或退出时回到服务器列表
              if (mStateCode == 2005) {
                  // Clears the login flag so the next login() opens the SDK login screen, and
                  // reports code 10 with an empty uin and code to the native side before returning
                  // to the server list.
                  SdkConfig.isLoginOk=false;
                  String uin="";
                  String szCode="";
                  WzolJni.loginCallback(10,uin,szCode);
                  WzolJni.GotoServerList();
              }
              
          }
          
      });
      
  }
  
	
}
