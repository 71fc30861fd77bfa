/*
 * Exposes the game SDK to other processes as a bound service: ServiceBinder implements the
 * IService AIDL stub, and each call is either answered directly from BDGameSDK or turned into a
 * Message for a main-looper Handler, which then makes the SDK call. Callers pass IServiceResponse
 * callbacks, and most are kept in a per-operation RemoteCallbackList. Each of those callbacks gets
 * one response when the SDK reports back and is then dropped. init and pay keep their arguments in
 * the shared fields mGameSetting and mOrderInfo, which the handler reads later, so those fields
 * are always written before the message is sent.
 */
package com.baidu.platformsdk.aidl;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.impl.SDKContext;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.duoku.dbplatform.DKPlatformInternal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameService extends Service {
	private ServiceBinder mServiceBinder;
	/**
	 * Message codes carried in msg.what; each binder method that defers its work sends one of
	 * these, and handleMessage switches on it.
	 */
	private static final int MSG_INIT = 0;
	private static final int MSG_LOGIN = 1;
	private static final int MSG_PAY = 2;
	private static final int MSG_SET_CHANGE_ACCOUNT_CALLBACK = 3;
	private static final int MSG_ONREM = 4;
	private static final int MSG_ONPAU = 5;
	private static final int MSG_INVALID = 7;
	private static final int MSG_AUTHSTAT = 8;
	private static final int CHANGE_BINDPHONE = 9;
	private static final int MSG_CHANGE_ACCOUNT = 10;
	/**
	 * There is one callback list per operation, so a response reaches only clients that asked for
	 * that operation; RemoteCallbackList also drops a client whose process has died.
	 */
	private RemoteCallbackList<IServiceResponse> mInitCallBacks = new RemoteCallbackList<IServiceResponse>();
	private RemoteCallbackList<IServiceResponse> mLoginCallBacks = new RemoteCallbackList<IServiceResponse>();
	private RemoteCallbackList<IServiceResponse> mPayCallBacks = new RemoteCallbackList<IServiceResponse>();
	private RemoteCallbackList<IServiceResponse> mCallBacks = new RemoteCallbackList<IServiceResponse>();
	private RemoteCallbackList<IServiceResponse> mInvalidCallBacks = new RemoteCallbackList<IServiceResponse>();
	private RemoteCallbackList<IServiceResponse> mAuthCallBacks = new RemoteCallbackList<IServiceResponse>();
	private RemoteCallbackList<IServiceResponse> mChangeAccountCallBacks = new RemoteCallbackList<IServiceResponse>();
	

	
	/**
	 * Set by init and read in the MSG_INIT branch; it stays null until init has been called.
	 */
	private GameSetting mGameSetting;
	/**
	 * Set by pay and read in the MSG_PAY branch when the SDK order is built.
	 */
	private OrderInfo mOrderInfo;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("GameService","onCreate");
		// The binder is built once here; the Service lifecycle runs onCreate before onBind, so
		// onBind returns this instance and not null.
		mServiceBinder = new ServiceBinder();
	}
	
	public GameService(){
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind hands this service to SDKContext as the app context before the binder is
		// returned, so it is set before any binder call can arrive.
		SDKContext.getInstance().setAppContext(this);
		Log.i("GameService","onBind："+"mServiceBinder = null? "+(mServiceBinder==null));
		return mServiceBinder;
	}
	
	void callback(final int resultCode,String resultDesc,String extraData){
		int n = mCallBacks.beginBroadcast();
		for (int i = 0; i < n; i++){
			try {
				mCallBacks.getBroadcastItem(i).onResponse(resultCode, resultDesc, extraData);
				mCallBacks.unregister(mCallBacks.getBroadcastItem(i));
			} catch (RemoteException e) {
				
			}
		}
		mCallBacks.finishBroadcast();
	}
	
	/**
	 * Sends an init result to every waiting init client and unregisters each one after its
	 * onResponse returns, so each registration gets one response and a second init must register
	 * again. beginBroadcast works on a snapshot, so unregistering inside the loop does not shift
	 * the getBroadcastItem(i) indices, and finishBroadcast has to close every broadcast.
	 */
	void callbackInit(final int resultCode,String resultDesc,String extraData){
		int n = mInitCallBacks.beginBroadcast();
		for (int i = 0; i < n; i++){
			// A RemoteException from a dead client is swallowed so that the remaining clients are
			// still served.
			try {
				mInitCallBacks.getBroadcastItem(i).onResponse(resultCode, resultDesc, extraData);
				mInitCallBacks.unregister(mInitCallBacks.getBroadcastItem(i));
			} catch (RemoteException e) {
				
			}
		}
		mInitCallBacks.finishBroadcast();
	}
	
	/**
	 * Works as the same one-shot broadcast as callbackInit, for the clients that called login.
	 */
	void callbackLogin(final int resultCode,String resultDesc,String extraData){
		int n = mLoginCallBacks.beginBroadcast();
		for (int i = 0; i < n; i++){
			try {
				mLoginCallBacks.getBroadcastItem(i).onResponse(resultCode, resultDesc, extraData);
				mLoginCallBacks.unregister(mLoginCallBacks.getBroadcastItem(i));
			} catch (RemoteException e) {
				
			}
		}
		mLoginCallBacks.finishBroadcast();
	}
	
	/**
	 * Works as the same one-shot broadcast as callbackInit, for the clients that called pay.
	 */
	void callbackPay(final int resultCode,String resultDesc,String extraData){
		int n = mPayCallBacks.beginBroadcast();
		for (int i = 0; i < n; i++){
			try {
				mPayCallBacks.getBroadcastItem(i).onResponse(resultCode, resultDesc, extraData);
				mPayCallBacks.unregister(mPayCallBacks.getBroadcastItem(i));
			} catch (RemoteException e) {
				
			}
		}
		mPayCallBacks.finishBroadcast();
	}
	
	/**
	 * Works as the same one-shot broadcast for session-invalid listeners; once one has fired, a
	 * client must call setSessionInvalidListener again to hear the next event.
	 */
	void callbackInvalid(final int resultCode,String resultDesc,String extraData){
		int n = mInvalidCallBacks.beginBroadcast();
		for (int i = 0; i < n; i++){
			try {
				mInvalidCallBacks.getBroadcastItem(i).onResponse(resultCode, resultDesc, extraData);
				mInvalidCallBacks.unregister(mInvalidCallBacks.getBroadcastItem(i));
			} catch (RemoteException e) {
				
			}
		}
		mInvalidCallBacks.finishBroadcast();
	}
	
	/**
	 * Works as the same one-shot broadcast for clients waiting on an authentication-state query.
	 */
	void callbackAuth(final int resultCode,String resultDesc,String extraData){
		int n = mAuthCallBacks.beginBroadcast();
		for (int i = 0; i < n; i++){
			try {
				mAuthCallBacks.getBroadcastItem(i).onResponse(resultCode, resultDesc, extraData);
				mAuthCallBacks.unregister(mAuthCallBacks.getBroadcastItem(i));
			} catch (RemoteException e) {
				
			}
		}
		mAuthCallBacks.finishBroadcast();
	}
	
	// Change-account listeners stay registered, since the event can fire repeatedly
	void callChangeAccount(final int resultCode,String resultDesc,String extraData){
		int n = mChangeAccountCallBacks.beginBroadcast();
		for (int i = 0; i < n; i++){
			try {
				mChangeAccountCallBacks.getBroadcastItem(i).onResponse(resultCode, resultDesc, extraData);
			} catch (RemoteException e) {
				
			}
		}
		mChangeAccountCallBacks.finishBroadcast();
	}
	
	/**
	 * Binder calls arrive on binder threads. Methods that start an SDK flow post a message to
	 * mHandler, while queries such as isLogined and getLoginUid call BDGameSDK directly on the
	 * calling thread.
	 */
	@SuppressLint("HandlerLeak")
	public class ServiceBinder extends IService.Stub {
		/**
		 * Bound to the main looper, so every branch of handleMessage runs on the app's main
		 * thread, in the order the messages were sent.
		 */
		private Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
	                case MSG_INIT: {
	                BDGameSDKSetting gamesetting = new BDGameSDKSetting();
	                // Copies the parceled setting into the SDK's own setting type. For the domain,
	                // DOMAIN_DEBUG maps to DEBUG and anything else, DOMAIN_ONLINE included, maps
	                // to RELEASE.
	                gamesetting.setAppID(mGameSetting.getAppID());
	                gamesetting.setAppKey(mGameSetting.getAppKey());
	                gamesetting.setDomain(mGameSetting.getDomain() == GameSetting.Domain.DOMAIN_DEBUG ?
	                		BDGameSDKSetting.Domain.DEBUG : BDGameSDKSetting.Domain.RELEASE);
	                // A stored orientation of 0 gives PORTRAIT, and any other stored value, 1 or
	                // 4, gives LANDSCAPE.
	                gamesetting.setOrientation(mGameSetting.getOrientation() == 0 ? 
	                		BDGameSDKSetting.Orientation.PORTRAIT: BDGameSDKSetting.Orientation.LANDSCAPE);
	                    BDGameSDK.initTest(GameService.this, gamesetting);
	                    // Success is reported with code 0 as soon as initTest returns; no SDK
	                    // callback is awaited.
	                    callbackInit(0,"bd_game_init_success",null);
	                }
	                break;
	                case MSG_LOGIN: {
	                    BDGameSDK.login(new IResponse<Void>() {
	                        @Override
	                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                            try {
	                            	Log.i("GameService","GameService====="+resultCode+"====="+resultDesc+"login");
	                                // The SDK's result code and description are passed through,
	                                // and extraData is always the fixed string "login".
	                                callbackLogin(resultCode,resultDesc,"login");
	                            } catch (Exception e) {
	                                e.printStackTrace();
	                            }
	                        }
	                    });
	                }
	                break;
	                case MSG_PAY: {
	                	PayOrderInfo payOrderInfo = new PayOrderInfo();
	                	// Copies every field of the parceled order into the SDK's PayOrderInfo;
	                	// the serial was already trimmed by OrderInfo's setter.
	                	payOrderInfo.setCooperatorOrderSerial(mOrderInfo.getCooperatorOrderSerial());
	                	payOrderInfo.setProductName(mOrderInfo.getProductName());
	                	payOrderInfo.setTotalPriceCent(mOrderInfo.getTotalPriceCent());
	                	payOrderInfo.setExtInfo(mOrderInfo.getExtInfo());
	                	payOrderInfo.setCpUid(mOrderInfo.getCpUid());
	                	payOrderInfo.setRatio(mOrderInfo.getRatio());
	                    // The SDK receives an empty string as its second argument; the
	                    // debugCallbackUrl given to pay() is not passed on.
	                    BDGameSDK.pay(payOrderInfo, "", new IResponse<PayOrderInfo>() {
	                        @Override
	                        public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
	                            try {
	                            	Log.i("GameService","pay====="+resultCode+"====="+resultDesc);
	                                // The PayOrderInfo returned by the SDK is not sent on; clients
	                                // receive the fixed string "pay" as extra data.
	                                callbackPay(resultCode,resultDesc,"pay");
	                            } catch (Exception e) {
	                                e.printStackTrace();
	                            }
	                        }
	                    });
	                }
	                break;
	                case MSG_SET_CHANGE_ACCOUNT_CALLBACK: {
	                    // The SDK listener feeds callChangeAccount, passing resultDesc as both the
	                    // description and the extra data.
	                    BDGameSDK.setChangeAccountListener(new IResponse<Void>() {
	                        @Override
	                        public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                        	Log.i("GameService","change accoount====="+resultCode+"=="+resultDesc);
	                        	callChangeAccount(resultCode,resultDesc,resultDesc);
	                        }
	                    });
	                }
	                break;
	                case MSG_ONREM:{
		    	    	BDGameSDK.onResume(GameService.this);
	                }
	                break;
	                case MSG_INVALID:{
	                	// The SDK listener feeds callbackInvalid, with resultDesc repeated as the
	                	// extra data.
	                	BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

							@Override
							public void onResponse(int resultCode, String resultDesc, Void extraData) {
								callbackInvalid(resultCode,resultDesc,resultDesc);
							}
	                	});
	                }
	                break;
	                case MSG_AUTHSTAT:{
	                	BDGameSDK.queryLoginUserAuthenticateState(GameService.this,new IResponse<Integer>(){

							@Override
							public void onResponse(int status, String desn,
									Integer extra) {
								// The Integer state becomes text by string concatenation, so 1
								// becomes "1" and null becomes "null".
								callbackAuth(status,desn,""+extra);
							}
	                		
	                	});
	                	}
	                break;
	                case CHANGE_BINDPHONE:{
	                	BDGameSDK.changeBindPhoneNum(GameService.this);
	                }
	                break;
				}
			}

		};

		@Override
		public void init(GameSetting setting, IServiceResponse responser)
				throws RemoteException {
			// The callback is registered before the message is sent, so it is already in the list
			// when the handler's callbackInit runs.
			mInitCallBacks.register(responser);
			Log.i("GameService","init");
			// Stored here because the MSG_INIT branch reads this field rather than the message.
			mGameSetting = setting;
			Message msgInit = new Message();
            msgInit.what = MSG_INIT;
            mHandler.sendMessage(msgInit);
		}

		@Override
		public void login(IServiceResponse responser) throws RemoteException {
			// Every client waiting in mLoginCallBacks receives the first login result the SDK
			// reports, and then it is unregistered.
			mLoginCallBacks.register(responser);
			Log.i("GameService","login====="+(responser==null));
			Message msgLogin = new Message();
            msgLogin.what = MSG_LOGIN;
            mHandler.sendMessage(msgLogin);
		}

		@Override
		public boolean isLogined() throws RemoteException {
			// Answered directly on the binder thread, not through the handler.
			return BDGameSDK.isLogined();
		}

		@Override
		public String getLoginUid() throws RemoteException {
			return BDGameSDK.getLoginUid();
		}

		@Override
		public String getLoginAccessToken() throws RemoteException {
			return BDGameSDK.getLoginAccessToken();
		}

		@Override
		public boolean logout() throws RemoteException {
			// Returns true whenever BDGameSDK.logout returns without throwing.
			BDGameSDK.logout();
			return true;
		}

		@Override
		public void pay(OrderInfo payOrderInfo, String debugCallbackUrl,
				IServiceResponse responser) throws RemoteException {
			// Stored before the message is sent because the MSG_PAY branch builds the SDK order
			// from this field.
			mOrderInfo = payOrderInfo;
			mPayCallBacks.register(responser);
			Log.i("GameService","pay====="+(responser==null));
			Message msgPay = new Message();
            msgPay.what = MSG_PAY;
            mHandler.sendMessage(msgPay);
		}

		@Override
		public void setSuspendWindowChangeAccountListener(
				IServiceResponse changeAccountResponser) throws RemoteException {
			// Each call registers one more client and sends the message again, so the SDK listener
			// is set again; every registered client keeps receiving change events.
			mChangeAccountCallBacks.register(changeAccountResponser);
			Message msgSetChangeAccount = new Message();
            msgSetChangeAccount.what = MSG_SET_CHANGE_ACCOUNT_CALLBACK;
            mHandler.sendMessage(msgSetChangeAccount);			
		}

		@Override
		public void queryPayOrderStatus(String cpOrderSerial,
				final IServiceResponse responser) throws RemoteException {
			// Handled without the handler or a callback list. The captured responser is called
			// with the OrderStatus turned into text through ""+extraData, and a null status gives
			// "null".
			BDGameSDK.queryPayOrderStatus(cpOrderSerial, new IResponse<OrderStatus>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, OrderStatus extraData) {
					try {
						responser.onResponse(resultCode, resultDesc, "" + extraData);
					} catch (RemoteException e) {
					}
				}
			});
		}

		@Override
		public void queryLoginUserAuthenticateState(
				IServiceResponse callback) throws RemoteException {
			// Because the callback goes into the shared mAuthCallBacks list, one SDK answer
			// reaches every client waiting on an auth query, not only this caller.
			mAuthCallBacks.register(callback);
			Message stateStat = new Message();
            stateStat.what = MSG_AUTHSTAT;
            mHandler.sendMessage(stateStat);
		}

		@Override
		public void getAnnouncementInfo() throws RemoteException {
            BDGameSDK.getAnnouncementInfo(GameService.this);
		}

		@Override
		public void onResume() throws RemoteException {
			Log.i("GameService","调用GameService:onResume=====");
			// Routed through the handler so that BDGameSDK.onResume runs on the main thread.
			Message msgOnresume = new Message();
            msgOnresume.what = MSG_ONREM;
            mHandler.sendMessage(msgOnresume);
		}

		@Override
		public void onPause() throws RemoteException {
		}

		@Override
		public void modifyPassword() throws RemoteException {
			BDGameSDK.modifyPassword(GameService.this);
		}

		@Override
		public boolean hasBindPhoneNum() throws RemoteException {
			return BDGameSDK.hasBindPhoneNum(GameService.this);
		}

		@Override
		public String getChannel() throws RemoteException {
			return BDGameSDK.getChannel(GameService.this);
		}

		@Override
		public void enterRechargeHistory() throws RemoteException {
			BDGameSDK.enterRechargeHistory(GameService.this);
			
		}

		@Override
		public void changeBindPhoneNum() throws RemoteException {
			Log.i("GameService","BDGameSDK.changeBindPhoneNum");
			// Unlike bindPhoneNum, this call goes through the handler, so the SDK call runs on the
			// main thread.
			Message changePhone = new Message();
            changePhone.what = CHANGE_BINDPHONE;
            mHandler.sendMessage(changePhone);
		}

		@Override
		public void bindPhoneNum() throws RemoteException {
			BDGameSDK.bindPhoneNum(GameService.this);
		}

		@Override
		public BDPlatformUserAidl getLoginUser() throws RemoteException {
			BDPlatformUser bdPlatformUserNative;
			BDPlatformUserAidl bdPlatformUserAidl;
			// Converts the SDK user into the parcelable BDPlatformUserAidl, and a null SDK user is
			// returned as null.
			bdPlatformUserNative = BDGameSDK.getLoginUser(GameService.this);
			if (bdPlatformUserNative!=null) {
				bdPlatformUserAidl = new BDPlatformUserAidl();
				bdPlatformUserAidl.setBaiduAccountName(bdPlatformUserNative.getBaiduAccountName());
				bdPlatformUserAidl.setBaiduBDUSS(bdPlatformUserNative.getBaiduBDUSS());
				bdPlatformUserAidl.setBaiduOAuthAccessToken(bdPlatformUserNative.getBaiduOAuthAccessToken());
				bdPlatformUserAidl.setBaiduOAuthUid(bdPlatformUserNative.getBaiduOAuthUid());
				bdPlatformUserAidl.setDisplayName(bdPlatformUserNative.getDisplayName());
				bdPlatformUserAidl.setGuest(bdPlatformUserNative.isGuest());
				bdPlatformUserAidl.setThirdPartyUser(bdPlatformUserNative.isThirdPartyUser());
				// The uid is filled from the OAuth uid, the same value that is passed to
				// setBaiduOAuthUid.
				bdPlatformUserAidl.setUid(bdPlatformUserNative.getBaiduOAuthUid());
				// User types map to ints: Unknown is 0 and _91 is 3, with the two cases between
				// them mapped to 1 and 2 in their listed order. A type not listed keeps the
				// default 0.
				int type = 0;
		        switch (bdPlatformUserNative.getUserType()) {
		            case Unknown: {
		                type = 0;
		            }
		            break;
		            case Baidu: {
		                type = 1;
		            }
		            break;
		            case Duoku: {
		                type = 2;
		            }
		            break;
		            case _91: {
		                type = 3;
		            }
		            break;
		        }
		        bdPlatformUserAidl.setType(type);
			} else {
				bdPlatformUserAidl = null;
			}
			return bdPlatformUserAidl;
		}

		// map is a JSON array of {"key": ..., "value": ...} objects
		@Override
		public void onTag(String eventId, String map)
				throws RemoteException {
			Log.i("GameService","onTag:"+map.toString());
			// Each array element adds one key and value. optString turns a missing key or value
			// into "", and a repeated key keeps the later value, so
			// [{"key":"a","value":"1"},{"key":"a","value":"2"}] gives {a=2}.
			Map<String, String> keyValues = new HashMap<String, String>();
			JSONObject jsonObject;
			try {
				JSONArray jsonArray = new JSONArray(map);
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					String key = jsonObject.optString("key");
					String value = jsonObject.optString("value");
					keyValues.put(key, value);
				}
				Log.i("GameService","onTag keyValues:"+keyValues.toString());
				BDGameSDK.onTag(eventId, keyValues);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public String getName() throws RemoteException {
			return null;
		}

		@Override
		public void oldDKSdkSetting(String appId, String appKey)
				throws RemoteException {
			BDGameSDK.oldDKSdkSetting(appId, appKey);
		}

		@Override
		public void startDownloadGame(String packagename, String gamename,
				String gameid, String size, String download, String icon)
				throws RemoteException {
			// All six strings are passed unchanged to the download tasks of DKPlatformInternal.
			DKPlatformInternal.getInstance().getDownloadTasks().startDownloadGame(packagename, gamename, gameid, size, download, icon);
		}

		@Override
		public void setName(String name) throws RemoteException {
		}

		@Override
		public void setSessionInvalidListener(IServiceResponse response)
				throws RemoteException {
			// Registered before the message is sent, so the list already holds this client when
			// the MSG_INVALID branch installs the SDK listener.
			mInvalidCallBacks.register(response);
			Message invalidMessage = new Message();
			invalidMessage.what = MSG_INVALID;
			mHandler.sendMessage(invalidMessage);
		}
	}
}
