/*
 * Serves as a base activity that sets the content from a layout id or a built view, binds views
 * with ButterKnife, and overlays a floating image layout whose visibility follows local
 * broadcasts. The visibility flag is static and the image URL is saved through FloatImageHelper,
 * so activities created later start with the last broadcast state. It also applies slide
 * transitions when starting and finishing, asks for a second back press within two seconds before
 * exit, and keeps one error dialog at a time whose button click and cancel both report to a
 * callback. No presenters are created unless a subclass overrides createPresenters.
 */
package com.melrevia.common.view.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.R;
import com.melrevia.common.config.AppConfig;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FloatImageHelper;
import com.melrevia.common.view.dialog.AppDialog;
import com.melrevia.common.view.dialog.DefaultDialog;
import com.melrevia.common.view.dialog.SpecialDialog;
import com.melrevia.common.view.layout.FloatLayout;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.tortemex.mvp.BasePresenter;

public abstract class BaseFragmentActivity extends MvpAppCompatActivity {

	/**
	 * Set by ButterKnife.bind in onCreate and released in onDestroy before super.onDestroy.
	 */
	protected Unbinder unbinder;
	
	/**
	 * 两次后退键退出间隔时间（毫秒）
	 */
	private final int exitIntervalMillis = 2000;
	/**
	 * 上一次点击返回键的最新时间
	 */
	private long lastBackPressTime;
	
	public final String serializeModelKey = "serializaModel";
	
	/**
	 * Static, so every activity instance shares it: a show or hide broadcast received by any one
	 * sets the state that onCreate of later activities replays through addFloatLayout.
	 */
	public static boolean isFloatVisible = false;
	public FloatLayout floatLayout;
	private FloatReceiver floatReceiver;
	
	
	/**
	 * Returning 0 makes onCreate fall back to createLayoutView; a nonzero id wins, and
	 * createLayoutView is then never called.
	 */
	protected abstract int getLayoutId();
	
	protected abstract View createLayoutView();
	
	/**
	 * Called last in onCreate, after the content is set, views are bound and the float layout is
	 * attached.
	 */
	protected abstract void initViews();
	

	public View rootView = null;
	
	private AppDialog dialog = null;
	
	/**
	 * Set true each time a non-empty message is given to showDialog and false when an empty or
	 * null one is given.
	 */
	protected boolean isDialogActive = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Entering uses the left pair; finish and onBackPressed use the right pair.
		overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
		
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int layoutId = getLayoutId();
		if(layoutId != 0) {
			setContentView(layoutId);
		}else {
			View view = createLayoutView();
			if(view == null) {
				// Thrown only when getLayoutId returns 0 and createLayoutView also returns null.
				throw new IllegalStateException("layoutId can not be 0");
			}
			setContentView(view);
		}
		
		// Binding looks up views in the content, so it must follow setContentView.
		unbinder = ButterKnife.bind(this);

		/*注册浮层显示/隐藏的广播*/
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_float_show");
		intentFilter.addAction("action_float_hide");
		floatReceiver = new FloatReceiver();
		// Paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(floatReceiver, intentFilter);
		addFloatLayout(this);
		
		initViews();
	}

	
	/**
	 * Appends a new FloatLayout to the window's content frame, 10 px from the left with a top
	 * margin of CommonUtils.getScreenHeight() minus 141 dp converted by CommonUtils.dpToPx; for
	 * example 1920 minus 423 gives 1497. It returns the frame's first child, which is the view set
	 * by setContentView because the float is added after it.
	 */
	public View addFloatLayout(Activity activity) {
		
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout frameLayout = (FrameLayout) decorView.findViewById(android.R.id.content);
        floatLayout = new FloatLayout(frameLayout.getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, CommonUtils.getScreenHeight() - CommonUtils.dpToPx(141.0F), 0, 0);
        // Runs before the view is attached and replays the static flag and, when visible, the URL
        // saved earlier.
        updateFloatLayout(isFloatVisible, false, null);
		
        
        frameLayout.addView(floatLayout, layoutParams);
        return frameLayout.getChildAt(0);
    }
	
	/**
	 * With isBroad true the URL is read from the intent's action_float_img extra and saved, so
	 * later calls with isBroad false load the same image; hiding also stops the layout. The intent
	 * is read only when visible and isBroad are both true.
	 */
	protected void updateFloatLayout(boolean visible, boolean isBroad, Intent intent){
		if (floatLayout != null) {
				if (visible) {
					floatLayout.setVisibility(View.VISIBLE);
					String url;
					if (isBroad) {
						url = intent.getStringExtra("action_float_img");
						FloatImageHelper.saveFloatImgUrl(this, url);
					} else {
						url = FloatImageHelper.getFloatImgUrl(this);
					}
					floatLayout.setImgUrl(url);
				} else {
					floatLayout.setVisibility(View.GONE);
					floatLayout.stop();
				}
			}
	}


	class FloatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
			String action = intent.getAction();
			// Other actions are ignored; the static flag is set before updating, so activities
			// created afterwards see the new state.
			switch (action) {
				case "action_float_show":
					isFloatVisible = true;
					updateFloatLayout(isFloatVisible, true, intent);
					break;
				case "action_float_hide":
					isFloatVisible = false;
					updateFloatLayout(isFloatVisible, true, intent);
					break;
			}
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the float only while it is visible, pairing with the stop in onStop.
		if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE)
			floatLayout.start();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (floatLayout != null) {
			floatLayout.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the bindings, the receiver registered in onCreate and the float layout before
		// the superclass teardown.
		if(unbinder!=null) {
			unbinder.unbind();
		}
		if (floatReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(floatReceiver);
		}
		if (floatLayout != null) {
			floatLayout.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 使用该项目中定义的动画切换activity
	 * @param cls 跳转到的activity
	 * @param isFinish  当前activity是否finish
	 * @param animType 动画类型
	 */
	public void startActivityWithAnim(Class<?> cls, boolean isFinish, AnimType animType) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startIntentWithAnim(intent, isFinish, animType);
	}
	
	/**
	 * 使用该项目中定义的动画切换activity
	 * @param intent  
	 * @param isFinish  当前activity是否finish
	 * @param animType 动画类型
	 */
	public void startIntentWithAnim(Intent intent, boolean isFinish,
			AnimType animType) {
		// overridePendingTransition takes effect only right after startActivity or finish, so it
		// follows startActivity directly; ANIM_NONE leaves the default transition.
		startActivity(intent);
		switch (animType) {
		case ANIM_LEFT_TO_RIGHT:
			overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
			break;
		case ANIM_RIGHT_TO_LEFT:
			overridePendingTransition(R.anim.le_hd_activity_left_in, R.anim.le_hd_activity_left_out);
			break;
		case ANIM_NONE:
			break;
		}
		if (isFinish) {
			finish();
		}
	}
	
	public enum AnimType {
		/**
		 * 不适用动画
		 */
		ANIM_NONE,
		ANIM_LEFT_TO_RIGHT,
		ANIM_RIGHT_TO_LEFT
	};
	
	/**
	 * 在指定的间隔时间内再次点击按后退键，方可确认退出
	 * 
	 * @return 如果在指定间隔时间内则返回true，否则返回false。
	 */
	public final boolean confirmExit() {
		// A press at least 2000 ms after the recorded one shows the toast, records the time and
		// returns false; a closer press returns true without updating the time. Example: presses
		// at 10000 and 11500 ms give false then true, because 1500 is under 2000.
		long nowBackPressTime = System.currentTimeMillis();
		if (nowBackPressTime - lastBackPressTime >= exitIntervalMillis) {
			CommonUtils.showToast(
					CommonUtils.getString(R.string.exit_message), false);

			lastBackPressTime = nowBackPressTime;

			return false;
		} else {
			return true;
		}
	}
	
	  @Override
      public Resources getResources() {
            // Each call applies a fresh default Configuration to the resources, so settings such
            // as font scale revert to defaults whatever the system uses.
            Resources res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
            return res;
    }
	  
	  @Override
	public void onBackPressed() {
		super.onBackPressed();
		System.gc();
		// The right pair, the reverse of the left pair applied in onCreate.
		overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
	}
	  
	@Override
	public void finish() {
		super.finish();
		System.gc();
		overridePendingTransition(R.anim.le_hd_activity_right_in, R.anim.le_hd_activity_right_out);
	}
	  
	/**
	 * An empty or null errMsg only clears isDialogActive and the dialog field. Otherwise any
	 * showing dialog is dismissed first, so at most one is kept, and the new dialog's button
	 * dismisses it and then calls callback.
	 */
	public void showDialog(String errMsg, boolean isRetry, DialogCallback callback) {
		LogUtils.trace();
		if (errMsg != null && errMsg.length() > 0) {
			LogUtils.trace();
			isDialogActive = true;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			String className = this.getClass().getSimpleName();
			// An empty dialogStyle means the default dialog on every page. Otherwise only
			// the page whose simple class name matches gets SpecialDialog.
			if(TextUtils.isEmpty(AppConfig.dialogStyle)){
				dialog = new DefaultDialog(this);
				((DefaultDialog)dialog).init(this, errMsg, isRetry, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v, BaseFragmentActivity.class);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (callback != null) {
							callback.onDialogResult();
						}
					}
				});
			}else if (AppConfig.dialogStyle.equals(className)) {
				dialog = new SpecialDialog(this);
				((SpecialDialog) dialog).init(this, errMsg, isRetry, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v, BaseFragmentActivity.class);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (callback != null) {
							callback.onDialogResult();
						}
					}
				});
			} else {
				dialog = new DefaultDialog(this);
				((DefaultDialog) dialog).init(this, errMsg, isRetry, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v, BaseFragmentActivity.class);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (callback != null) {
							callback.onDialogResult();
						}
					}
				});
			}
			// Cancelling, as with the back key, also reports to callback, so callback runs on
			// either way out.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (callback != null) {
						callback.onDialogResult();
					}
				}
			});
			// While the activity is finishing, the dialog is built and kept in the field but not
			// shown.
			if (!this.isFinishing()) {
				dialog.show();
			}
		} else {
			this.isDialogActive = false;
			dialog = null;
		}
	}  
	  
	  
	  
	public void dismissDialog(){
		// Does nothing while the activity is finishing, and the field then stays set.
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
			dialog = null;
		}
	}


	/**
	 * 默认不创建presenter
	 */
	@Override
	protected BasePresenter[] createPresenters() {
		// Empty array; subclasses that need presenters override this.
		return new BasePresenter[0];
	}

}
