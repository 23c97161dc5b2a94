/*
 * Splash screen that initialises utilities and statistics, drops old tables for version codes
 * below 14, then loads global config from the server or, failing that, from a cached copy keyed by
 * version code. A successful config starts the TCP address and account requests; with no cache an
 * error dialog whose confirm finishes the activity is shown. Without a logged-in user or token it
 * opens the login guide after 2000 ms. Otherwise, after 1500 ms it reveals the enter button if
 * both configs loaded, shows a cached ad image, and opens MainActivity after a further 2000 or
 * 3000 ms. The two load flags are shared between the HTTP callbacks and these delayed runnables.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ChannelUtil;
import com.lanririo.guimi.util.ConfigUtils;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.GeneralDataSynchronizeUtils;
import com.lanririo.guimi.util.KWUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.RemoteUser;
import com.lanririo.guimi.vo.UserInfoDBManager;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity {

	/**
	 * Runs the delayed navigation runnables; cleared in onDestroy so none fire after the activity
	 * is destroyed.
	 */
	private Handler uiHandler;
	private XAADraweeView adImageView;
	private View enterView;

	/**
	 * Set only in onGetGlobalConfigSuccess, whether the config came from the server or from the
	 * cache.
	 */
	private boolean globalConfigLoaded;

	/**
	 * Set by ConnAddressHandler when the response has ret 0 and a result.
	 */
	private boolean tcpConfigLoaded;

	private AccountProcessor accountProcessor;
	/**
	 * Set from Tools.isAccountInfoValid after GetAccountHandler stores the fetched account.
	 */
	private boolean accountLoaded;

	/**
	 * Read once in onCreate; sent as an empty string when empty.
	 */
	String accessToken;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_splashscreen);


        Tools.hideNavigationBar(this);

        KWUtil.init();
		StatConfig.setInstallChannel(ChannelUtil.getChannel(this));
		Log.i("channel","channel is = "+ChannelUtil.getChannel(this));
		try {
			StatService.startStatService(this, "YOUR_MTA_APP_KEY","2.2.0");
		} catch (MtaSDkException e) {
			e.printStackTrace();
		}

		// Created before getGlobalConfig uses it and before onDestroy cancels its requests.
		accountProcessor=new AccountProcessor(this);

		// Runs before any request below is issued.
		Define.initDefinUrl();

        uiHandler= new Handler();
        adImageView = (XAADraweeView) findViewById(R.id.ad);
        enterView = findViewById(R.id.enter);
        // Stays hidden until the delayed runnable finds both configs loaded; tapping it skips the
        // remaining wait.
        enterView.setVisibility(View.GONE);
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
		// 判断版本号，决定是否丢弃所有表
		if (Tools.getVersionCode(this) < 14) {
			try {
				DbUtils dbUtils = DbUtil.getDbUtils();
				dbUtils.dropTable(AccountInfo.class);
				dbUtils.dropTable(Token.class);
				dbUtils.dropTable(RemoteUser.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		PrefUtils.putBoolean("key_first_enter", false);
		// Read before getGlobalConfig because that request sends the token.
		accessToken= AccountHandler.getInstance().getAccessToken();
		getGlobalConfig();

		if(isAndroidEmulator()){
			Log.i("BaseActivity","is Android Emulator" );
			finish();
		}

		// Fills the UserLoader cache from users saved in the database.
		updateUserLoader();

		if(!"com.lanririo.guimi.shequ".equals("com.lanririo.guimi")){
			((ImageView)findViewById(R.id.iv_logo)).setVisibility(View.GONE);
		}
	}

	void getGlobalConfig(){
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		int width = defaultDisplay.getWidth();
		// Height first, e.g. a 1080-wide, 1920-high display gives "1920x1080".
		String resolution = defaultDisplay.getHeight() + "x" + width;
		accountProcessor.getGlobalConfig(new NativeJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// ret 0 means success; any other ret, a JSON error or any other exception falls
				// back to the cached config.
				super.onSuccess(statusCode, headers, response);
				try {
					// 网络请求成功
					if (response.getInt("ret") == 0) {
						LogUtils.d("sss","getGlobalConfig by server");
						onGetGlobalConfigSuccess(response);
					} else {

						onGetGlobalConfigFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onGetGlobalConfigFail();
				} catch (Exception e) {
					e.printStackTrace();
					onGetGlobalConfigFail();
				}
			}

			@Override
			public void onFailClient(String message) {
				super.onFailClient(message);
				onGetGlobalConfigFail();
			}

		}, (TextUtils.isEmpty(accessToken) ? "" : accessToken),
				Build.BRAND, Build.MODEL, "" + Build.VERSION.SDK, resolution
		);
	}

	void onGetGlobalConfigSuccess( JSONObject response ){
		// The key includes the version code, e.g. version 20 uses "app_global_config20", so a
		// cache saved by another version is never read.
		PrefUtils.putString("app_global_config"+Tools.getVersionCode(SplashScreen.this), response.toString());
		ConfigUtils.parseGlobalConfig(response.optJSONObject("result"));
		globalConfigLoaded = true;
		// TCP and account requests start only after global config is available from either source.
		getTcpConfig();
		getAccountInfoAndToNextPage();
	}

	void onGetGlobalConfigFail(){
		String netJson=PrefUtils.getString("app_global_config"+Tools.getVersionCode(this),"");
		if(StringUtils.isNotEmpty(netJson)){
			JSONObject cacheJson=null;
			try{
				cacheJson = new JSONObject(netJson);
			}
			catch (JSONException e) {
				e.printStackTrace();
				// An unparsable cache is treated like a missing one.
				showNetErrorDialog();
				return;
			}
			LogUtils.d("sss","getGlobalConfig by cache");
			onGetGlobalConfigSuccess(cacheJson);
		}else{
			showNetErrorDialog();
		}
	}


	void showNetErrorDialog(){
		// Confirm finishes the activity; cancel does nothing.
		ComDialog netErrorDialog=new ComDialog(this, getString(R.string.dialog_tips) , "网络请求异常，请检查网络!", 0,false);
		netErrorDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
			@Override
			public void onCancelClick() {
			}

			@Override
			public void onConfirmClick() {
				finish();
			}
		});
		netErrorDialog.show();
	}

	void getTcpConfig(){
		// The response is handled by ConnAddressHandler, which stores the server addresses.
		accountProcessor.getTcpAddress(new ConnAddressHandler(this),accessToken);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHandler.removeCallbacksAndMessages(null);
		accountProcessor.cancelRequests(true);
	}

	private void getAccountInfoAndToNextPage() {
		// Either a missing user or a missing token sends the user to login after 2000 ms.
		if (AccountHandler.getInstance().getLoginUser() == null
				|| accessToken == null) {
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToLoginActivity();
				}
			}, 2000);
		} else {
			synchronizeData();
			NicknameRemarkManager.getInstance().getMyRemarksInfo();
			// Uses a separate AccountProcessor instance, not the accountProcessor field.
			new AccountProcessor(SplashScreen.this).getAccountInfo(
					new GetAccountHandler(this), accessToken);
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked once, 1500 ms after this call; a config that arrives later does not
					// reveal the button.
					if(globalConfigLoaded && tcpConfigLoaded){
						enterView.setVisibility(View.VISIBLE);
					}
					// MainActivity opens after 2000 ms, or 3000 ms when an ad is shown, i.e. 3500
					// or 4500 ms after this method runs.
					int delayLength=2000;
					try {
						String adUrl= PrefUtils.getString("ad_url", "");
						if (!TextUtils.isEmpty(adUrl)) {
							GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(adImageView.getResources());
							builder.setFadeDuration(100);
							adImageView.setHierarchy(builder.build());
							adImageView.setImageURI(Uri.parse(adUrl));
							delayLength=3000;
							// Retries at most one missing config per run, global config first, and
							// only when an ad URL is cached.
							if(!globalConfigLoaded){
								getGlobalConfig();
							}else if(!tcpConfigLoaded){
								getTcpConfig();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(SplashScreen.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
					}, delayLength);

				}
			}, 1500);
		}
	}

	private void goToLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginGuideActivity.class);
		startActivity(intent);
		finish();
	}

	 /**
	  * Matches common emulator values of the Build fields; && binds tighter than ||, so brand and
	  * device must both start with "generic".
	  */
	 public static final boolean isAndroidEmulator() {
	        return Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
	                || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
	                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
	                || "google_sdk".equals(Build.PRODUCT);
	    }

	class GetAccountHandler extends NativeJsonHttpResponseHandler {
		public GetAccountHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// On success the stored account table is dropped and replaced by the fresh row,
				// then the login user is reloaded from it.
				if (response.has("ret") && response.getInt("ret") == 0) {
					if (response.has("result")) {
						JSONObject result = (JSONObject) response
								.get("result");
						AccountInfo accountInfo = new AccountInfo();
						AccountDao.parseAccountInfo(result, accountInfo);
						DbUtils dbUtils = DbUtil.getDbUtils();
						dbUtils.dropTable(AccountInfo.class);
						dbUtils.saveBindingId(accountInfo);
						AccountHandler.getInstance().setLoginUser(
								accountInfo);// 重新加载
						accountLoaded = Tools.isAccountInfoValid(accountInfo);
					}
				} else {
					// A non-zero ret is routed to onFailure with the response passed as
					// errorResponse.
					onFailure(0, null, null, response);
				}
			} catch (Exception e) {
				LogUtils.e("SplashScreen",
						"GetAccountHandler方法的json参数转换错误");
				onFailure(0, null, null, response);
			}
		}

		@Override
		public void onFailure(int statusCode,
				Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	}

	private void synchronizeData() {
		GeneralDataSynchronizeUtils.getInstance().synchronize();
	}

	/**
	 * Stores the main and undercover TCP server addresses from the response.
	 */
	class ConnAddressHandler extends NativeJsonHttpResponseHandler{
		public ConnAddressHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess( statusCode, headers, response);
			try {
				if(response.has("ret")&&response.getInt("ret")==0){
					if(response.has("result")){
						// The flag is set before parsing, so it stays true even if parsing below
						// throws.
						tcpConfigLoaded=true;
						JSONArray result=response.getJSONArray("result");
						// Index 0 holds the main server and index 1 the undercover server; only a
						// non-empty ip or a non-zero port overwrites the stored value, otherwise
						// the previous one is kept.
						JSONObject tcpServer = result.getJSONObject(0);
						String tcpIp=tcpServer.getString("ip");
						int tcpPort=tcpServer.getInt("port");
						if(!TextUtils.isEmpty(tcpIp)){
							PrefUtils.putString("tcp_ip",tcpIp);
						}
						if(tcpPort!=0){
							PrefUtils.putInt("tcp_port",tcpPort);
						}

						JSONObject undercoverServer=result.getJSONObject(1);
						String ucIp=undercoverServer.getString("ip");
						int ucPort=undercoverServer.getInt("port");
						if(!TextUtils.isEmpty(ucIp)){
							PrefUtils.putString("undercover_tcp_ip",ucIp);
						}
						if(ucPort!=0){
							PrefUtils.putInt("undercover_port",ucPort);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void updateUserLoader(){
		List<Userinfo> savedUserinfos= UserInfoDBManager.getInstance().getAllSavedSimpleUserInfo();
		// A null or empty list leaves UserLoader untouched; each user is keyed by its AiaiNum.
		if(savedUserinfos!=null&&savedUserinfos.size()>0){
			for(Userinfo userinfo:savedUserinfos){
				UserLoader.getInstance().putUser(userinfo.getAiaiNum(),userinfo);
			}
		}

	}

}
