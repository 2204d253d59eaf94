/*
 * Base activity for the app's screens, which subclasses extend and override. onCreate creates a
 * MessageHandler and a RequestExecutor. sendTaskMessage packs a task id and text into a Message,
 * and the handler later dispatches it to onDataReceived, onStringReceived, onTaskError or the
 * load-bar helpers. Two broadcast receivers are registered in onResume and unregistered in
 * onPause, so broadcasts reach a screen only while it is resumed. The class also offers helpers
 * for toasts, a loading dialog, a bottom load bar, tip animations, navigation, network checks and
 * choosing or taking photos. onCreate stores the display size in static fields that every screen
 * shares.
 */
package com.selvoto.android.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.LoadingDialog;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.StringUtil;

import java.io.File;
import java.util.Map;

public abstract class BaseUi extends Activity {

	/**
	 * Created in onCreate and replaceable with setHandler. sendTaskMessage posts to it, so calling
	 * that before onCreate fails on a null handler.
	 */
	protected MessageHandler handler;
	/**
	 * Created in onCreate. Every request helper submits through it, with a callback object bound
	 * to this screen.
	 */
	protected RequestExecutor executor;
	/**
	 * Set only by showLoadBar, and only when the layout has R.id.main_load_bar. hideLoadBar looks
	 * the view up only while this is true, so layouts without the bar are never touched.
	 */
	protected boolean loadBarShown = false;
	/**
	 * Created in onCreate and created again in showLoading if it is null. dismissLoading checks it
	 * for null before closing it.
	 */
	public LoadingDialog loadingDialog;
	protected BaseApp globalContext;
	/**
	 * Static and overwritten by every screen's onCreate, so they hold the size seen by the most
	 * recently created screen.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * errorReceiver hands the "message" of a "com.selvoto" broadcast to onUiMessage; noticeReceiver
	 * forwards to onBroadcast, which is empty here; subclasses override both to react.
	 */
	private BroadcastReceiver errorReceiver = new MessageReceiver(this);
	/**
	 * Registered in onResume for the "conversionsRefresh" action.
	 */
	BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcast(context, intent);
		}
	};
	/**
	 * Builds a place-search URL on ServerConfig.placeUrl with a fixed radius of 5000; a null or
	 * empty category falls back to BaseApp.defaultCategory. For example, category "food" with lat
	 * 31.2 and lng 121.5 gives
	 * ...place/search?&scope=2&query=food&location=31.2,121.5&radius=5000, followed by the output
	 * and key parameters.
	 */
	public static String buildPlaceSearchUrl(String category, double lat,
			double lng) {
		String searchCategory = category;
		if (category == null || "".equals(category))
			searchCategory = BaseApp.defaultCategory;
		String url = ServerConfig.placeUrl + "place/search?&scope=2";
		url = url + "&query=" + searchCategory;
		url = url + "&location=" + lat + "," + lng;
		url = url + "&radius=5000";
		url = url + "&output=json&key=YOUR_BAIDU_API_KEY";
		return url;
	}
	/**
	 * toast用户提示
	 * 
	 * @param toast 提示内容
	 */
	public static void toastIfNotEmpty(String toast) {
		// Null or empty text is dropped; otherwise BaseApp.toastIfForeground decides whether to
		// show it.
		if (!StringUtil.isEmpty(toast))
			BaseApp.getInstance().toastIfForeground(toast);
	}

	/**
	 * Static, so MessageHandler's call through a screen reference always runs this empty version.
	 * It is reached when a code-0 message carries no data.
	 */
	public static void onEmptyData() {
		// ignore
	}

	/**
	 * Static like onEmptyData, so a subclass cannot override it; MessageHandler's call always runs
	 * this empty body.
	 */
	public static void clearLoginState() {
		// ignore
	}

	/**
	 * Scales by the current display density and truncates toward zero. At density 2.0, 10.6dp
	 * gives 21.2, which becomes 21 px.
	 */
	public final int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 发生错误时调用
	 * 
	 * @param task
	 *            任务类型
	 */
	public void onTaskError(int task) {
		// Default reaction to any failed task, whatever its id: a fixed network-unavailable toast.
		// Subclasses override this to react per task.
		toastIfNotEmpty("网络不可用");
	}

	/**
	 * 发送消息
	 * 
	 * @param msgCode
	 *            消息类型
	 * @param task
	 *            任务类型
	 * @param content
	 *            发送内容
	 */
	public final void sendTaskMessage(int msgCode, int task, String content) {
		// "task" and "data" are the keys MessageHandler reads back, and msgCode picks its branch.
		// For example, 0 parses content as JSON, 7 passes it on as text and 4 toasts it.
		Bundle bundle = new Bundle();
		bundle.putInt("task", task);
		bundle.putString("data", content);
		Message msg = new Message();
		msg.what = msgCode;
		msg.setData(bundle);
		// sendMessage only queues the message. The callbacks run later on the handler's looper
		// thread, not inside this call.
		handler.sendMessage(msg);
	}

	/**
	 * 用户操作响应函数
	 * 
	 * @param message
	 *            响应消息代码
	 */
	public abstract void onUiMessage(String message);

	/**
	 * 收到请求数据后调用，用于接收json格式请求，由子类实现
	 * 
	 * @param task
	 *            任务类型
	 * @param data
	 *            发送数据实体对象
	 */
	public void onDataReceived(int task, SelvotoData data) {

	}

	/**
	 * 收到字符串时调用，用于接收字符形式的请求，由子类实现
	 * 
	 * @param task
	 *            任务类型
	 * @param result
	 *            发送字符串
	 */
	public void onStringReceived(int task, String result) {

	}

	public BaseUi() {

	}

	/**
	 * 发送请求，带参数
	 * 
	 * @param task
	 *            任务类型
	 * @param api
	 *            请求URL
	 * @param params
	 *            URL的参数
	 */
	public final void requestWithParams(int task, String api,
			Map<String, Object> params) {
		sendRequest(task, api, params, 0);
	}

	/**
	 * Parameterised requests report through LoginResultCallback. requestWithoutParams uses
	 * SimpleResultCallback and requestWithCallback uses ActionResultCallback, so the three helpers
	 * differ in how their results come back.
	 */
	public final void sendRequest(int task, String api,
			Map<String, Object> params, int delaySeconds) {
		LoginResultCallback callback = new LoginResultCallback(this);
		executor.submitRequestWithParams(task, api, params, callback,
				delaySeconds);
	}

	public void onBroadcast(Context context, Intent intent) {

	}

	/**
	 * 显示控件提示信息，动画模式
	 * 
	 * @param tipText
	 *            控件空间
	 * @param toastText
	 *            展示文本
	 */
	public final void showTipView(final TextView tipText, String toastText) {
		// Shows the tip with the push-up-in animation and hides it with push-up-out after 3000 ms
		// or on a tap, whichever comes first. The delayed hide still runs after a tap and sets
		// GONE again. new Handler() binds to the calling thread's looper, so call this on the UI
		// thread.
		tipText.setText(toastText);
		Animation animation = AnimationUtils
				.loadAnimation(this, R.anim.push_up_in);
		tipText.setAnimation(animation);
		tipText.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(
						BaseUi.this, R.anim.push_up_out);
				tipText.setAnimation(animation);
				tipText.setVisibility(View.GONE);
			}
		}, 3000);
		tipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						BaseUi.this, R.anim.push_up_out);
				tipText.setAnimation(animation);
				tipText.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置消息处理器
	 * 
	 * @param middleHandler
	 */
	public final void setHandler(MessageHandler middleHandler) {
		handler = middleHandler;
	}

	/**
	 * 打开页面
	 * 
	 * @param pClass
	 */
	public final void openActivity(Class<?> pClass) {
		// Unlike jumpToActivity, this keeps the current screen on the back stack and sets no
		// flags.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, pClass);
		startActivity(intent);
	}

	/**
	 * 打开页面
	 * 
	 * @param pClass
	 * @param bundle
	 */
	public final void openActivityWithBundle(Class<?> pClass, Bundle bundle) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, pClass);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 发送请求，无参数
	 * 
	 * @param what
	 *            消息类型
	 * @param api
	 *            请求URL
	 */
	public final void requestWithoutParams(int what, String api) {
		SimpleResultCallback caller = new SimpleResultCallback(this);
		executor.submitRequest(what, api, caller);
	}

	/**
	 * 展示动画文本
	 * 
	 * @param tipText
	 *            文本控件
	 * @param str
	 *            展示文本
	 */
	public final void showAnimatedText(final TextView tipText, String str) {
		// For 2000 ms the text fades from opaque to clear while moving up 200 px. The scale runs
		// from 1 to 1, so the size does not change. The listener on the alpha animation runs
		// HideOnAnimationEndListener when the fade ends. Making the view visible first lets a
		// hidden view show during the animation.
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(str);
		tipText.setGravity(Gravity.CENTER);
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(2000);
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -200);
		translate.setDuration(2000);
		ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(2000);
		alpha.setAnimationListener(new HideOnAnimationEndListener(this, tipText));
		set.addAnimation(alpha);
		set.addAnimation(translate);
		set.addAnimation(scale);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		tipText.startAnimation(set);
	}

	/**
	 * 切换页面
	 * 
	 * @param targetClass
	 */
	public final void jumpToActivity(Class<?> targetClass) {
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above the target if it is already in the
		// task. finish() then removes this screen, so Back does not return to it.
		Intent intent = new Intent();
		intent.setClass(this, targetClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 切换页面，带参数
	 * 
	 * @param pClass
	 * @param bundle
	 */
	public final void jumpToActivityWithBundle(Class<?> pClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * 发送指定类型的请求
	 * 
	 * @param msgCode
	 *            消息类型
	 * @param api
	 *            请求URL
	 */
	public final void requestWithCallback(int msgCode, String api) {
		// msgCode is passed to the executor in the task-id position, as requestWithoutParams does
		// with what.
		executor.submitRequest(msgCode, api, new ActionResultCallback(this));
	}

	/**
	 * 显示加载框
	 * 
	 * @param loadingText
	 *            展示文本
	 */
	public final void showLoading(String loadingText) {
		// A null loadingText keeps whatever message the dialog already has.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (loadingText != null)
			loadingDialog.setMessage(loadingText);
		loadingDialog.show();
	}

	/**
	 * 短Toast显示
	 * 
	 * @param msg
	 *            Toast的文本内容
	 */
	public final void showShortToast(String msg) {
		// Null or empty text shows no toast; the same rule holds for showLongToast.
		if (msg != null && msg.length() > 0)
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长Toast显示
	 * 
	 * @param msg
	 *            Toast的文本内容
	 */
	public final void showLongToast(String msg) {
		if (msg != null && msg.length() > 0)
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Toast消息提示，带开关，可手动控制
	 * 
	 * @param str
	 *            Toast所展示的文本内容
	 */
	public final void showToastIfEnabled(String str) {
		// toastEnabled defaults to false, so nothing shows unless a subclass turns it on.
		if (toastEnabled) {
			if (str != null && str.length() > 0)
				Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取上下文对象
	 * 
	 * @return
	 */
	public final Context getContext() {
		return this;
	}
	/**
	 * 显示底部的加载框
	 */
	public final void showLoadBar() {
		// Without R.id.main_load_bar nothing changes and loadBarShown stays false. bringToFront
		// draws the bar above its sibling views.
		View view = findViewById(R.id.main_load_bar);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.bringToFront();
			loadBarShown = true;
		}

	}

	/**
	 * 隐藏底部的加载框
	 */
	public final void hideLoadBar() {
		if (loadBarShown) {
			View view = findViewById(R.id.main_load_bar);
			view.setVisibility(View.GONE);
			loadBarShown = false;
		}

	}

	/**
	 * 请求完成后，隐藏加载框
	 */
	public final void dismissLoading() {
		// Does nothing when no dialog exists or it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * 是否可用网络链接
	 * 
	 * @return
	 */
	public final boolean isNetworkAvailable() {
		// Returns true as soon as any network reports CONNECTED. A null list, or one with no
		// connected entry, gives false.
		boolean isAvailable = false;
		Context context = getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					isAvailable = true;
					break;
				}
			}
		}
		return isAvailable;
	}

	/**
	 * 从历史记录或相册中选择图片
	 */
	public final void pickImage() {
		// Request code 0 marks a picked image in onActivityResult. captureImage uses 1.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
	}

	/**
	 * 从相机中获取图片，调用系统相机
	 * 
	 * @return 照片保存路径
	 */
	public final String captureImage() {
		// Names the photo by System.currentTimeMillis() plus ".jpg" and passes its file URI as the
		// "output" extra, so the camera writes the image there. The returned path lets the caller
		// read the file after onActivityResult with request code 1. A newly created directory also
		// gets FileUtil.createNoMediaFile.
		Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File cameraDir = new File(ServerConfig.cameraDir);
		// 将系统拍摄的照片保存在Camera文件夹下
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
			FileUtil.createNoMediaFile(cameraDir);
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		String filePath = cameraDir + File.separator + fileName;
		Uri uri = Uri.fromFile(new File(cameraDir, fileName));
		captureIntent.putExtra("output", uri);
		startActivityForResult(captureIntent, 1);
		return filePath;
	}

	/**
	 * Read by showToastIfEnabled; while false, that method shows nothing.
	 */
	protected boolean toastEnabled = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	protected boolean debugLog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (debugLog) {
			StringBuilder sb = new StringBuilder();
			sb.append(Runtime.getRuntime().totalMemory()
					- Runtime.getRuntime().freeMemory()).append(":");
			String action = "onCreate";
			sb.append(action);
			sb.append(" class name:");
			sb.append(getClass().getSimpleName());
		}
		// The handler, executor and dialog are created here, so subclasses must call
		// super.onCreate before any request, message or loading helper.
		handler = new MessageHandler(this);
		executor = new RequestExecutor(this);
		this.globalContext = BaseApp.getInstance();
		loadingDialog = new LoadingDialog(this);
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Removes the two receivers added in onResume, keeping registration balanced across each
		// pause and resume.
		unregisterReceiver(noticeReceiver);
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The error action feeds errorReceiver and "conversionsRefresh" feeds noticeReceiver. Each
		// receives only between this call and onPause.
		registerAppReceiver(errorReceiver, new IntentFilter("com.selvoto"));
		registerAppReceiver(noticeReceiver, new IntentFilter(
				"conversionsRefresh"));
	}

	protected final void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// Registration goes through BaseApp.registerAppReceiver, with this activity as the
		// context.
		BaseApp.registerAppReceiver(this, receiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
