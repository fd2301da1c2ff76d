/*
 * Hosts the Cocos2d-x game activity and connects it to two SDKs: Gotye chat and voice, whose
 * listener callbacks this class implements, and Downjoy, which handles login, logout, payment and
 * the exit dialog. onCreate stores the activity in the static instance, initialises Gotye with the
 * app key, then builds the Downjoy object. The lifecycle methods pause, resume and destroy that
 * object whenever it is non-null. The public On* methods post their work to the UI thread, and
 * every SDK result is passed on through static calls on GotyeSDKUtils and PlatformSDKUtils. Chat
 * state such as the current target, message ID and message list lives in GotyeSDKUtils and is
 * shared by these callbacks.
 */
package com.elritia.qt.hg;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gotye.GotyeSDKUtils;
import cn.gotye.User;
import cn.platform.PlatformSDKUtils;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.UserInfo;
import com.downjoy.util.Util;
import com.gotye.api.Gotye;
import com.gotye.api.GotyeChatListener;
import com.gotye.api.GotyeLoginListener;
import com.gotye.api.GotyeRoomListener;
import com.gotye.api.GotyeUserListener;
import com.gotye.api.bean.GotyeMessage;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeTargetType;
import com.gotye.api.bean.GotyeTargetable;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.bean.GotyeVoiceMessage;
import com.gotye.api.media.WhineMode;
import com.elritia.qt.AndroidProcessManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class kdsg extends Cocos2dxActivity implements GotyeChatListener,GotyeLoginListener,GotyeRoomListener,GotyeUserListener {
	
	public static User curUsername;
	private static final String APPID = "000000000000"; // 红果APPID
	public static final String APP_KEY = "YOUR_GOTYE_APP_KEY";
	/** 厂商游戏标识e**/
	private static final String appId = "YOUR_APP_ID";
	/** 订单支付回馈合作密密钥 **/
	private static final String appKey = "YOUR_APP_KEY";
	/** 厂商标识 **/
	private static final String merchantId = "YOUR_MERCHANT_ID";
	/** 服务器号，游戏中接入多个服务器时填写 **/
	private static final String serverSeqNum = "1";
	
	/**
	 * Static but only assigned in onCreate, so getAppPackageName returns null until the first
	 * activity has been created.
	 */
	private static String packageName;
	private Downjoy downjoy;
	private Context mContext;
	static {
		// Runs once when the class is loaded, which is before onCreate, so the native code is
		// already loaded when the GL view starts.
		System.loadLibrary("lua");
		System.loadLibrary("cocos2dx");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("scengine");
		System.loadLibrary("game");
	}
	
	/**
	 * Passed as the last argument of PlatformSDKUtils.javaOnLoginSuccess after a Downjoy login.
	 */
	public static String m_channelLabel = "downjoy";
	public static int m_sdkLoginType = 1;
	public static String serverIPaddr = "";
	/**
	 * Null until onCreate runs; GetAppContext and the On* bridge methods go through it, so they
	 * must not be used before the activity exists.
	 */
	public static kdsg instance = null;
	public static Context GetAppContext()
	{
		return instance;
	}
	
	public String getAppPackageName(){
		return packageName;
	}
	
	public ProgressDialog progressDialog;
	/**
	 * Created during field initialisation on the thread that builds the activity, and handed to
	 * downloadVoice in onGetHistoryMessages.
	 */
	public android.os.Handler handler = new android.os.Handler();
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        kdsg.instance = this;
        packageName = getApplication().getPackageName();
        
        //进度条
        progressDialog = new ProgressDialog(this);
        
        Cocos2dxHelper.getCocos2dxIsTablet();
        
        //初始化Gotye聊天服务
        Properties props = new Properties();
		props.put("gotye.app.appkey", APP_KEY);
		Gotye.getInstance().init(this, props);
		
		mContext = this;
		// onCreate runs on the UI thread, and runOnUiThread then executes the Runnable at once, so
		// downjoy is assigned before onCreate returns.
		initDownjoy();
    }
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Requests 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer and no
    	// stencil buffer.
    	glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    	
		return glSurfaceView;
    }
	
	
	@Override
	protected void onStart() {
		super.onStart();
		AndroidProcessManage.checkKillAppNameIsRunning();
	}
	@Override
	@SuppressWarnings("deprecation")
	protected void onPause() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);  
		am.getRunningTasks(1).get(0).baseActivity.getClassName().contains("com.elritia.qt.hg.kdsg");
		super.onPause();
		// downjoy is null before initDownjoy runs and again after onDestroy, hence the check.
		if (null != this.downjoy) {
			this.downjoy.pause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (null != this.downjoy) {
			this.downjoy.resume(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* 销毁Gotyesdk */
		GotyeSDKUtils.sdkDestroy();
		if (null != this.downjoy) {
			this.downjoy.destroy();
			// Cleared so that any later lifecycle call skips the released object.
			this.downjoy = null;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back only closes the activity when the Downjoy exit dialog
		// reports status 2000; while downjoy is null, Back does nothing.
		downjoyExit();
	}


	/* 库调用 */
	public void showLoading(){  
	     progressDialog.setIndeterminate(true);  
	     // The user cannot dismiss the dialog, so only hideLoading closes it.
	     progressDialog.setCancelable(false);  
	     progressDialog.show();  
	}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
}
	public void hideLoading(){  
	     progressDialog.cancel(); 
	}
	public void desProgressDialog() {
		// Once this runs, showLoading and hideLoading must not be called, because both dereference
		// progressDialog.
		progressDialog = null;
	}

	/* Gotye */
	@Override
	public void onGetHistoryMessages(String appKey, String username,
			GotyeTargetable target, String startMessageID,
			List<GotyeMessage> msgList, boolean isLastPage, int errorcode) {
		// Drops any reply whose start ID differs from the one stored when the request was made;
		// onEnterRoom stores that ID just before it asks for history.
		if (!TextUtils.equals(GotyeSDKUtils.curMessageID, startMessageID)) {
			return;
		}
		GotyeSDKUtils.loadHistoryFu = null;
		if (errorcode == 0) {
			// An empty page clears curMessageID, which marks that no earlier history is left.
			if (msgList.size() == 0) {
				GotyeSDKUtils.curMessageID = null;
				return;
			}else{
				List<GotyeMessage> gotyeList = new ArrayList<GotyeMessage>();
				for (int i = 0; i < msgList.size(); i++) {
					GotyeSDKUtils.getDataCenter().downloadVoice(GotyeSDKUtils.getApi(), this, handler,msgList.get(i));
					// Inserting at index 0 reverses the page, so [a, b, c] becomes [c, b, a]
					// before the messages are inserted.
					gotyeList.add(0, msgList.get(i));
				}
				for (GotyeMessage msg: gotyeList) {
					GotyeSDKUtils.insertMessage(msg);
				}
				try {
					// The first element of the reversed list, which is the last one received,
					// becomes the stored message ID.
					GotyeSDKUtils.curMessageID = gotyeList.get(0).getRecordID();
				} catch (Exception ex) {
				}
				GotyeSDKUtils.javaRefreshMsgList(0);
			}
		} else {
			Toast.makeText(this, "拉取历史失败 " + errorcode, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onGetOfflineMessage(String appKey, String username,
			final List<GotyeMessage> messageList, int errorCode) {
		// On an error code or a null list nothing is inserted and no refresh is sent.
		if (errorCode != 0 || messageList == null)
			return;
		// Messages are inserted in the order received, followed by a single refresh.
		for (int i = 0; i < messageList.size(); i++) {
			GotyeSDKUtils.insertMessage(messageList.get(i));
		}
		GotyeSDKUtils.javaRefreshMsgList(0);
	}

	@Override
	public void onReceiveMessage(String appKey, String username,
			GotyeMessage message) {
		Log.d("OnReceive",  "appKey" + appKey + "username=" + username + " msg= " + message);
		GotyeSDKUtils.insertMessage(message);
		GotyeSDKUtils.javaRefreshMsgList(0);
	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String username,
			final GotyeTargetable sender, GotyeTargetable receiver) {
	}

	@Override
	public void onSendMessage(String appKey, String username, GotyeMessage msg,
			int errorCode) {

		if (errorCode == 0) {
			Log.d("onSendMessage", "发送成功");
		} else {
			// Every non-zero code tells the game that sending failed; the branches below only
			// choose a log line, and 501 logs nothing.
			GotyeSDKUtils.javaSendMessageFailed();
			if (errorCode == 500) {
				Log.d("onSendMessage", "已被禁言");
			} else if (errorCode == 501) {
			} else if (errorCode == 502) {
				Log.d("onSendMessage", "不能向自己发送消息  ");
			} else if (errorCode == 402) {
				Log.d("onSendMessage", "您不在房间，发送失败  ");
			} else if (errorCode == 422) {
				Log.d("onSendMessage", "您不在群，发送失败  ");
			} else {
				Log.d("onSendMessage", "发送失败");
			}
		}

	}

	@Override
	public void onStartTalkTo(String appKey, String username,
			GotyeTargetable targetable, WhineMode mode, boolean isRealTime) {
		GotyeSDKUtils.javaOnStartTalkTo();
	}

	@Override
	public void onStopTalkTo(String appKey, String username,
			GotyeTargetable target, WhineMode whineMode, boolean isRealTime,
			GotyeVoiceMessage voiceMessage, long duration, int errorCode) {
		// Ignores talk sessions for anything other than the current chat target.
		if (target.equals(GotyeSDKUtils.target)) {
			Log.d("", "stop talk" + duration);
			// Real-time talk ending with 500, 503 or 600 reports nothing; only code 304 reaches
			// the game, as result 2.
			if (isRealTime
					&& (errorCode == 503 || errorCode == 600 || errorCode == 500)) {
			} else if (!isRealTime) {
				// A non-real-time recording counts only with code 0 or 504 and a voice message;
				// anything else reports 2.
				if ((errorCode == 0 || errorCode == 504) && voiceMessage != null) {
					// A short recording, for example 800, reports 1 and is not sent; 1500 is
					// inserted, shown, reported as 0 and then sent to the target.
					if (duration < 1000) {
						GotyeSDKUtils.javaOnStopTalkTo(1);
					} else {
						GotyeSDKUtils.insertMessage(voiceMessage);
						GotyeSDKUtils.javaRefreshMsgList(0);
						GotyeSDKUtils.javaOnStopTalkTo(0);
						GotyeSDKUtils.getApi().sendMessageToTarget(
								voiceMessage);
					}
				} else {
					GotyeSDKUtils.javaOnStopTalkTo(2);
				}
			}
			if (isRealTime && errorCode == 304) {
				GotyeSDKUtils.javaOnStopTalkTo(2);
			}
		}
	}

	@Override
	public void onVoiceMessageEnd(String appKey, String username,
			GotyeTargetable sender, GotyeTargetable receiver) {
	}

	   
	/* GotyeLoginListener */
	@Override
	public void onLogin(String appKey, String username, int errorCode) {
		if (errorCode == 0) {
			// Requests offline messages for user and group targets with a count of 10 each before
			// telling the game that login succeeded.
			GotyeSDKUtils.getApi().getOfflineMsg(GotyeTargetType.GOTYE_USER,
					null, 10);
			GotyeSDKUtils.getApi().getOfflineMsg(GotyeTargetType.GOTYE_GROUP,
					null, 10);
			GotyeSDKUtils.javaLoginSuccess();

			GotyeSDKUtils.isOnLine = true;
		} else {
			GotyeSDKUtils.javaLoginFailed();
		}
	}

	/**
	 * Marks the chat as offline whatever the error code is.
	 */
	@Override
	public void onLogout(String appKey, String username, int errorCode) {
		GotyeSDKUtils.isOnLine = false;
	}


	/* GotyeRoomListener */
	@Override
	public void onEnterRoom(String appKey, String username, GotyeRoom room,
			String startMessageID, int errorCode) {

		Log.d("UserList", "roomId = " + room.getRoomID());

		// Only the room that is the current target is handled; replies for other rooms are
		// ignored.
		if (GotyeSDKUtils.target.equals(room)) {
			if (errorCode == 0) {
				// Stored before the history request, so the matching reply passes the ID check in
				// onGetHistoryMessages.
				GotyeSDKUtils.curMessageID = startMessageID;
				// Asks for 5 history messages; the returned handle is kept until
				// onGetHistoryMessages clears it.
				GotyeSDKUtils.loadHistoryFu = GotyeSDKUtils.getApi().getHistoryMessage(
						GotyeSDKUtils.target, GotyeSDKUtils.curMessageID, 5, true);

				if (GotyeSDKUtils.msgList != null) {
					// Empties the previous list before it is replaced by the one for the new
					// target.
					GotyeSDKUtils.msgList.clear();
				}
				GotyeSDKUtils.msgList = GotyeSDKUtils.getDataCenter().getMessageListByTarget(
						GotyeSDKUtils.target);

				GotyeSDKUtils.javaEnterRoomSuccess();

			} else if (errorCode == 401) {
				// A full room (401) only adds a log line; it signals the game the same way as
				// every other error.
				Log.d("UserList", "房间已满,进群失败");
				GotyeSDKUtils.javaEnterRoomFailed();
			} else {
				GotyeSDKUtils.javaEnterRoomFailed();
			}
		}
	}

	@Override
	public void onGetRoomList(String appKey, String userName, int beginRoomID,
			List<GotyeRoom> roomList, int errorCode) {
		
	}

	@Override
	public void onGetRoomUserList(String appKey, String username,
			GotyeRoom room, int beginUserIndex,
			List<GotyeUser> userList, int errorCode) {
		
	}

	@Override
	public void onLeaveRoom(String appKey, String username, GotyeRoom room,
			int errorCode) {
		
	}

	/* GotyeUserListener */
	@Override
	public void onGagged(String appKey, String username, GotyeUser user,
			boolean isBlocked, final GotyeRoom room, long endTime) {
		
	}

	@Override
	public void onGetUser(String appKey, String username, GotyeUser user,
			int errorCode) {
		
	}

	@Override
	public void onModifyUser(String appKey, String username, GotyeUser user,
			int errorCode) {
		
	}

	@Override
	public void onReport(String appKey, String username, GotyeUser user,
			int errorCode) {
		
	}

	public static float m_amount;
	public static String extraData;
	
	
	
	public void OnLogin(String gotyeUser)
	{
		
		// Login is posted to the UI thread because the Downjoy dialog is opened from there.
		instance.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				downjoyLogin();
			}
		});
	}
	
	public void OnLogout()
	{
		instance.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				// A successful logout comes back through the LogoutListener installed in
				// initDownjoy.
				downjoy.logout(mContext);
			}
		});
	}
	
	public void OnPay(int amount)
	{
		// The amount is widened to float and kept in a static field; the Runnable reads that field
		// when it runs, and extraData must already hold the order sequence.
		m_amount = amount;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downjoyPayment(m_amount);
			}
		});
	}
	
	public void OnRepay(int amount)
	{	
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void OnQuery()
	{	
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			}
		});
	}
	
	public void OnUnsub()
	{	
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			}
		});
	}
	
	public void OnClean()
	{
	}
	
	
	private void initDownjoy() {
		kdsg.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds the Downjoy object from the merchant, app, server and key constants; the
				// init listener does nothing.
				kdsg.this.downjoy = Downjoy.getInstance(mContext,
						merchantId, appId, serverSeqNum, appKey,
						new InitListener() {
							
							@Override
							public void onInitComplete() {
								
							}
						});
				// Shows the Downjoy icon after login, at initial location 0.
				downjoy.showDownjoyIconAfterLogined(true);
				downjoy.setInitLocation(0);
				downjoy.setLogoutListener(new LogoutListener() {
					
					@Override
					public void onLogoutSuccess() {
						// Only a successful logout is forwarded to the game; logout errors are
						// ignored.
						PlatformSDKUtils.javaOnLogoutSuccess();
					}
					
					@Override
					public void onLogoutError(String msg) {
						
					}
				});
				
			}
		});
		
	}
	private void downjoyInfo() {
		if (null != downjoy) {
			downjoy.getInfo(mContext, new CallbackListener<UserInfo>() {
				
				@Override
				public void callback(final int status, final UserInfo data) {
					
				}
			});
		}
	}
	
	
	private  void downjoyPayment(float amount) {
		if (null != downjoy) {
			String name = "钻石";
			// The description is ten random digits followed by a fixed suffix, for example
			// "4820193756测试".
			String desc = getRandString();
			// The order sequence is whatever extraData holds when the payment dialog opens.
			String orderSeq = extraData;
			String linkName = "Serer001";
			String contact = "Player001";
			downjoy.openPaymentDialog(mContext, amount, name, desc,
					orderSeq, linkName, contact, new CallbackListener<String>() {
			
						@Override
						public void callback(final int status, final String data) {
							// Status 2000 passes the returned string as both arguments; 2001 shows
							// an alert, and any other status is ignored.
							if(status == 2000){
								PlatformSDKUtils.javaPaySuccess(data, data);
							}else if(status == 2001) // 支付取消
								Util.alert(mContext, "支付取消");
						}
					});
		}
	}
	
	private void downjoyLogout() {
		if (null != downjoy) {
				downjoy.openLoginDialog(mContext, new CallbackListener<LoginInfo>() {
					@Override
					public void callback(final int status, final LoginInfo data) {
					}
				});
		}
	}
	
	private void downjoyLogin() {
		if (null != downjoy) {
			downjoy.openLoginDialog(this, new CallbackListener<LoginInfo>()
			{
				@Override
				public void callback(final int status, final LoginInfo data) {
					// Login counts only with status 2000 and non-null data; the umid is passed
					// twice, together with "0" and the channel label.
					if (status == 2000 && data != null) {
						PlatformSDKUtils.javaOnLoginSuccess(data.getUmid(), data.getToken(), data.getUmid(), "0", m_channelLabel);
					}
				}
			});
		}
	}
	
	private void downjoyExit() {
		if(null != downjoy){
			downjoy.openExitDialog(this, new CallbackListener<String>() {
				@Override
				public void callback(final int status, final String data) {
					// Only status 2000 finishes the activity, and that is the sole way Back closes
					// it.
					if(2000 == status){ // callback success
						finish();
					}else if(2002==status) // cancel
						Util.alert(kdsg.this.getBaseContext(), "cancel exit "+ data);
				}
			});
		}
	}
	private static String getRandString() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			// Math.random() is in [0, 1), so each cast gives one digit from 0 to 9, and the
			// ten-digit result may begin with 0.
			s.append((int) (Math.random() * 10));
		}
		return s + "测试";
	}

}
