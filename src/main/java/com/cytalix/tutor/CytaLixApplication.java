/*
 * Boots the app process under Tinker's ApplicationLike wrapper. onBaseContextAttached installs
 * MultiDex and Tinker before anything else runs. onCreate then stores the Application in a static
 * field and sets up the screen and app-state monitors, the WeChat API, OkHttpUtils, analytics,
 * push, native libraries, the video download manager and the location SDK. The instance registers
 * itself as the listener for screen and foreground/background events. Those callbacks write the
 * static appState and screenState fields, which the static getters read from anywhere.
 */
package com.cytalix.tutor;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.alivc.player.VcPlayerLog;
import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.cytalix.tutor.monitor.AppStateMonitor;
import com.cytalix.tutor.monitor.ScreenReceiver;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.tinker.util.TinkerHelper;
import com.cytalix.tutor.utils.AppContextHelper;
import com.cytalix.tutor.utils.ChannelUtils;
import com.cytalix.tutor.utils.AppHelper;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tendcloud.tenddata.TCAgent;
import com.cytalix.tutor.tinker.log.TinkerLogImpl;

public class CytaLixApplication extends ApplicationLike implements AppStateMonitor.AppStateListener, ScreenReceiver.ScreenStateListener
{
    private static final String TAG = CytaLixApplication.class.getSimpleName();

    /**
     * Both start at 0 until the first callback arrives, so early readers see ON_FOREGROUND and
     * SCREEN_OPEN.
     */
    private static int appState;
    private static int screenState;
    /**
     * Null until onCreate runs; the static getApplicationContext below returns this field.
     */
    public static Application application;
    public static IWXAPI iwxapi;
    private ScreenReceiver screenListener;

    public static final int ON_BACKGROUND = -1;
    public static final int ON_FOREGROUND = 0;

    public static final int SCREEN_OFF = -1;
    public static final int SCREEN_OPEN = 0;
    public static final int SCREEN_UNLOCKED = 1;


    public CytaLixApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent)
    {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base)
    {
        super.onBaseContextAttached(base);
        // MultiDex.install has to run in the attach phase, before any class from a secondary dex
        // file is loaded, including the Tinker setup that follows.
        MultiDex.install(base);

        // Both AppContext fields receive the same wrapped Application object.
        AppContext.application = getApplication();
        AppContext.context = getApplication();
        TinkerHelper.setApplicationLike(this);
        TinkerHelper.setup();
        TinkerHelper.setRetryEnable(true);

        // 设置 Tinker 日志实现
        TinkerInstaller.setLogIml(new TinkerLogImpl());

        // 安装 tinker
        TinkerHelper.install(this);
        Tinker.with(getApplication());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must be set before the getApplicationContext() calls further down, because they resolve
        // to the static method that returns this field.
        application = getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // On N and later the VM policy is replaced with an empty one, so none of the VM checks
            // in force before this line apply afterwards.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        // This instance becomes the listener, so screen events end up in onUserPresent, onScreenOn
        // and onScreenOff.
        screenListener = new ScreenReceiver(application);
        screenListener.register(this);
        // init must run before getInstance on the next line.
        AppStateMonitor.init(application);
        AppStateMonitor.getInstance().addListener(this);
        AppHelper.getInstance().init(application);

        iwxapi = WXAPIFactory.createWXAPI(application, "YOUR_WECHAT_APP_ID", false);
        // Registers the app with the same id that was used to create the API object.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Both objects are empty, so the common headers and params added below contain nothing.
        HttpHeaders headers = new HttpHeaders();

        HttpParams params = new HttpParams();

        OkHttpUtils.init(getApplication());
        // Each timeout is 60000 ms, that is 60 s.
        OkHttpUtils.getInstance()//
                .setConnectTimeout(60000)
                .setReadTimeOut(60000)
                .setWriteTimeOut(60000)
                //全局的请求头信息
                .addCommonHeaders(headers)
                //全局的请求参数
                .addCommonParams(params);

        TCAgent.LOG_ON = true;
        String channel = ChannelUtils.getChannel(getApplicationContext());

        TCAgent.init(application, "YOUR_TALKINGDATA_APP_ID", channel);
        TCAgent.setReportUncaughtExceptions(true);

        AppContextHelper.init(getApplicationContext());
        JPushInterface.init(getApplicationContext());     		// 初始化 JPush
        JPushInterface.setDebugMode(true); 	// 设置开启日志, 发布时请关闭日志

        // The native libraries load in the listed order, and a missing library throws
        // UnsatisfiedLinkError out of onCreate.
        loadLibs();
        initVodPlayer();
        initBaiDuLoc();

        // Only the main process installs the offline push listener, so other processes of the app
        // never post these notifications.
        if (MsfSdkUtils.isMainProcess(getApplicationContext()))
        {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener()
            {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification)
                {
                    // Only messages with the ReceiveAndNotify option show a notification; any
                    // other option leaves the message silent.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify)
                    {
                        //消息被设置为需要提醒
                        notification.doNotify(getApplicationContext(), R.mipmap.ic_launcher);
                    }
                }
            });
        }
    }

    private void initBaiDuLoc()
    {
        SDKInitializer.initialize(getApplicationContext());
    }

    private void initVodPlayer()
    {
        VcPlayerLog.enableLog();
        AliyunDownloadConfig downloadConfig = new AliyunDownloadConfig();
        downloadConfig.setSecretImagePath("/mnt/sdcard/aliyun/encryptedApp.dat");
        // The download directory is the external storage root with "/test_save/" appended.
        downloadConfig.setDownloadDir(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/test_save/");
        downloadConfig.setMaxNums(2);
        // 参数:Application 上下文
        AliyunDownloadManager.getInstance(application).setDownloadConfig(downloadConfig);
    }

    private void loadLibs()
    {
        System.loadLibrary("openh264");
        System.loadLibrary("encoder");
        System.loadLibrary("QuCore-ThirdParty");
        System.loadLibrary("QuCore");
        QupaiHttpFinal.getInstance().initOkHttpFinal();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        Glide.get(getApplicationContext()).clearMemory();
    }
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // 内存回收时需要调用的方法
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        {
            // 界面隐藏时清理内存缓存
            Glide.get(getApplicationContext()).clearMemory();
        }
        Glide.get(getApplicationContext()).trimMemory(level);
    }

    /**
     * ApplicationLike is not itself an Application, so registration is passed on to the wrapped
     * one.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback)
    {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    public static int getScreenState()
    {
        return screenState;
    }

    public static int getAppState()
    {
        return appState;
    }

    @Override
    public void onUserPresent()
    {
        setScreenState(SCREEN_UNLOCKED);
    }

    @Override
    public void onScreenOn()
    {
        setScreenState(SCREEN_OPEN);
    }

    @Override
    public void onScreenOff()
    {
        setScreenState(SCREEN_OFF);
    }

    public static IWXAPI getIwxapi()
    {
        return iwxapi;
    }

    /**
     * The instance setter writes a static field, so whichever callback ran last sets the value
     * every caller sees.
     */
    public void setAppState(int state)
    {
        CytaLixApplication.appState = state;
    }

    public void setScreenState(int state)
    {
        CytaLixApplication.screenState = state;
    }

    /**
     * A static method returning the stored Application; it returns null if called before onCreate.
     */
    public static Application getApplicationContext()
    {
        return application;
    }

    @Override
    public void onBecameForeground()
    {
        setAppState(ON_FOREGROUND);
    }

    @Override
    public void onBecameBackground()
    {
        setAppState(ON_BACKGROUND);
    }
}
