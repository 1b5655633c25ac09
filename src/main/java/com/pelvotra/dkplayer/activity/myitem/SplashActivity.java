/*
 * Shows a splash ad, then hands off to TikTok2Activity. Several paths race to leave this screen.
 * onCreate arms a 3000 ms timeout message and, when the version code is above 1, posts the ad
 * request 500 ms later. The ad callbacks, that timeout and a return after onStop all end in
 * jumpToMain. adResolved lets the timeout ignore a request that already answered, and jumpToMain's
 * finishing check lets only the first path start the next screen.
 */
package com.pelvotra.dkplayer.activity.myitem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelvotra.dkplayer.R;
import com.pelvotra.dkplayer.activity.list.tiktok.TikTok2Activity;
import com.pelvotra.dkplayer.util.AdManager;
import com.pelvotra.dkplayer.util.AppInitHelper;
import com.pelvotra.dkplayer.util.NetworkUtil;
import com.pelvotra.dkplayer.util.SplashHandler;
import com.pelvotra.dkplayer.util.ToastUtil;

public class SplashActivity extends Activity implements SplashHandler.MessageListener {

	// 开屏广告加载超时时间(ms)
	private static final int AD_TIME_OUT = 3000;
	private static final String POSID= "YOUR_SPLASH_CODE_ID";

	private FrameLayout splashContainer;
	private TTAdNative adNative;

	private Handler mainHandler;
	private final SplashHandler timeoutHandler = new SplashHandler(this);
	private NetworkUtil networkUtil;
	private AppInitHelper sdkHelper;
	// 标记广告请求是否已有结果
	private boolean adResolved;
	// 标记页面是否已进入 onStop
	private boolean stopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		networkUtil=new NetworkUtil();
		networkUtil.start();
		sdkHelper=new AppInitHelper();
		sdkHelper.init(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		splashContainer = findViewById(R.id.splash_container);
		adNative = AdManager.getInstance().createAdNative(this);

		mainHandler = new Handler(Looper.getMainLooper());

		// This is armed before any request, because with version code 1 no ad is requested and
		// this message alone moves on after 3000 ms.
		timeoutHandler.sendEmptyMessageDelayed(1, AD_TIME_OUT);
		if (AppInitHelper.getVersionCode()>1)
		{
			// The request starts 500 ms in, so about 2500 ms of the fallback window remain, while
			// the loader itself is given a full 3000 ms.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadSplashAd();
				}
			}, 500);
		}
	}

	@Override
	protected void onResume() {
		// stopped is set only in onStop, so this runs when the user comes back, for example after
		// an ad click opened another screen. The pending timeout is removed so it cannot trigger a
		// second jump.
		if (stopped) {
			// 清空所有消息并跳转到主页面
			timeoutHandler.removeCallbacksAndMessages(null);
			jumpToMain();
		}


		super.onResume();
	}

	/**
	 * 页面停止后再次回到前台时，直接跳转到主页面
	 */
	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}


	private void loadSplashAd() {
		//创建开屏广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(POSID)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.build();
		//请求广告，对请求回调的广告作渲染处理
		adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@Override
			@MainThread
			public void onError(int code, String errMsg) {
				Log.d("SplashActivity", errMsg);
				// Every loader callback marks the request answered first, so a timeout message
				// still queued finds adResolved true and does nothing.
				adResolved = true;
				showStatus(errMsg);
				jumpToMain();
			}

			@Override
			@MainThread
			public void onTimeout() {
				adResolved = true;
				showStatus("开屏广告加载超时");
				jumpToMain();
			}

			@Override
			@MainThread
			public void onSplashAdLoad(TTSplashAd ad) {
				Log.d("SplashActivity", "开屏广告请求成功");
				adResolved = true;
				// 移除超时回调
				timeoutHandler.removeCallbacksAndMessages(null);
				if (ad == null) {
					jumpToMain();
					return;
				}
				//获取SplashView
				View view = ad.getSplashView();
				if (view != null) {
					splashContainer.removeAllViews();
					//把SplashView 添加到ViewGroup中
					splashContainer.addView(view);

				}else{
					jumpToMain();
				}
				//设置SplashView的交互监听器
				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						Log.d("SplashActivity", "onAdClicked");
						showStatus("开屏广告点击");
					}

					@Override
					public void onAdShow(View view, int type) {
						Log.d("SplashActivity", "onAdShow");
						showStatus("开屏广告展示");

					}

					@Override
					public void onAdSkip() {
						Log.d("SplashActivity", "onAdSkip");
						showStatus("开屏广告跳过");
						jumpToMain();
					}

					@Override
					public void onAdTimeOver() {
						Log.d("SplashActivity", "onAdTimeOver");
						showStatus("开屏广告倒计时结束");
						jumpToMain();
					}
				});
				if(ad.getInteractionType() == 4){
					ad.setDownloadListener(new TTAppDownloadListener() {
						boolean hasShow = false;
						@Override
						public void onIdle() {

						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
							// hasShow belongs to this listener instance, so the downloading toast
							// appears once even though progress arrives many times. Pause and
							// failure toast every time.
							if(!hasShow){
								showStatus("下载中...");
								hasShow = true;
							}
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
							showStatus("下载暂停...");
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
							showStatus("下载失败...");
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {

						}

						@Override
						public void onInstalled(String fileName, String appName) {

						}
					});
				}

			}
		}, AD_TIME_OUT);
	}


	private void showStatus(String msg){
		ToastUtil.show(this, msg);
	}


	private void jumpToMain() {
		// One ad can reach here more than once, for example through skip and then countdown end,
		// or through onResume. After finish, isFinishing is true and later calls start nothing.
		if (isFinishing()) return;
		Intent intent = new Intent(SplashActivity.this, TikTok2Activity.class);
		startActivity(intent);
		splashContainer.removeAllViews();
		finish();
	}

	@Override
	public void handleMessage(Message msg) {
		// This acts only on message 1 and only while no loader callback has answered.
		// onSplashAdLoad also removes the message outright.
		if (msg.what == 1 && !adResolved) {
			showStatus("广告已超时，跳到主页面");
			jumpToMain();
		}
	}
}
