/*
 * Shows a splash layout and hands this activity, as its LoadingView, to a ViewLoadTask that it
 * starts. Through that interface, reset sets the JPush debug mode, fades in the background and
 * clears the measuring flags. getView sets up the SDKs and the network client, and onPostLoad
 * tries auto-login. Success opens the main tabs, carrying any push data from the launch intent,
 * while failure goes to the welcome guide or the login screen.
 */
package com.sellarel.cloud.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.sellarel.CloudApplication;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.ViewLoadTask;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.cloud.login.model.GuideManager;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.controller.module.ModuleController;
import com.sellarel.framework.task.LoadingView;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.mcloud.network.NetworkClient;

public class SplashScreenActivity extends InstrumentedActivity implements LoadingView
{

	private LinearLayout backgroundLayout;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		initViews();

		startSplashTask();

		// The error-log extra is read only after the task starts, so logging it does not delay the
		// splash.
		if ( getIntent().hasExtra( "key:error_log" ) )
		{
			String error = getIntent().getExtras().getString( "key:error_log" );
			Logger.logError( error );
		}
	}

	protected void initViews()
	{
		setContentView( R.layout.activity_splash );
		backgroundLayout = (LinearLayout) findViewById( R.id.backgroundLayout );
	}

	protected void startSplashTask()
	{
		// 启动封面的Task
		ViewLoadTask task = new ViewLoadTask( this, 1000 );
		task.execute();
	}

	private void fadeInBackground()
	{
		// Fades from 10% to full opacity over 1000 ms.
		AlphaAnimation anim = new AlphaAnimation( 0.1f, 1f );
		anim.setDuration( 1000 );
		backgroundLayout.startAnimation( anim );
	}

	@Override
	public void reset()
	{
		/**
		 * JPush - SDK日志开关
		 */
		JPushInterface.setDebugMode( AppConfig.DEBUG );
		fadeInBackground();
		resetAppFlags();
	}

	/**
	 * 进入之后，初始化app的一些标志，标识。<br/>
	 * 这些在app运行过程中有可能会被更改，需要重新初始化。<br/>
	 * 
	 */
	private void resetAppFlags()
	{
		CloudApplication.isOxygenMeasuring = false;
		CloudApplication.isFetalMovementMeasuring = false;
		CloudApplication.isFetalHeartRecording = false;
	}

	/**
	 * 初始化SDK信息。
	 */
	private void initSdks()
	{
		/**
		 * 为App初始化浏览导航布局
		 */
		GuideManager.init( getApplicationContext() );
		ImageLoader.init( getApplicationContext() );
		ModuleController.init( getApplicationContext() );
	}

	@Override
	public View getView()
	{
		// All three init calls receive the application context rather than the activity.
		initSdks();

		NetworkClient.getInstance().initialize();
		// Returns null, so the view is not what getView provides; the work it does is the
		// initialization above.
		return null;
	}

	@Override
	public void onPostLoad( View paramView )
	{
		tryAutoLogin();
	}

	private void tryAutoLogin()
	{
		Logger.e( "BridgeProxy", "tryAutoLogin" );
		AccountProxy.getInstance().autoLogin( this, new OnCompleteListener()
		{

			@Override
			public void onComplete( int status, Object result )
			{
				// A status other than 0 or -2 matches neither case, so nothing is launched and the
				// splash stays.
				switch ( status )
				{
					case 0:// 自动登录成功
						gotoMainTabs();
						break;
					case -2:// 自动登录失败
						gotoLoginOrAutoLogin();
						break;
				}
			}

		} );
	}

	private void gotoMainTabs()
	{
		// Runs before the launch, so any push is already saved in TemporaryData when
		// MainTabsActivity starts.
		handlePushIntent();
		// 切换到 登录后的主页面
		MainTabsActivity.launch( this );
		// Finishing removes the splash from the back stack; neither branch of gotoLoginOrAutoLogin
		// calls finish.
		finish();
	}

	private void gotoLoginOrAutoLogin()
	{
		if ( GuideManager.getInstance().isWelcomeNeeded() )
		{
			// 需要播放欢迎页面时
			GuideManager.getInstance().showWelcomeIfNeeded( this );

		} else
		{
			LoginActivity.launch( this );
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with JPushInterface.onPause below, following the activity lifecycle.
		JPushInterface.onResume( this );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause( this );
	}

	/**
	 * 处理推送过来的数据
	 */
	private void handlePushIntent()
	{
		Intent intent = getIntent();
		if ( intent.hasExtra( CloudPush.tag ) )
		{
			// The same bundle goes to both the CloudPush constructor and parse, and the result is
			// saved under the class's full name.
			Bundle bundle = intent.getBundleExtra( CloudPush.tag );
			CloudPush push = new CloudPush( bundle );
			push.parse( bundle );
			TemporaryData.save( CloudPush.class.getName(), push );
		}
	}
}
