/*
 * Controls one speech recognition session on an SDK event manager created under the name "asr". A
 * static isInited flag allows only one live instance per process: both constructors throw while it
 * is set, and release() clears it. start sends the given params as JSON. stop and cancel send
 * fixed events and throw once release has cleared the flag. release cancels first, unloads the
 * offline engine if it is flagged as loaded, unregisters the listener and drops the manager.
 */
package com.cytalix.tutor.voice.control;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.cytalix.tutor.utils.LogUtil;
import com.cytalix.tutor.voice.listener.IRecogListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 语音识别控制类：启动、停止、取消、释放
 */
public class MyRecognizer {

    private static final String TAG = "MyRecognizer";

    private IRecogListener mIRecogListener;
    /**
     * Static, so the loaded state is shared by all instances; release() resets it after sending
     * the unload event.
     */
    private static boolean isOfflineEngineLoaded = false; // 离线命令词引擎是否已加载
    private EventManager asr;
    private EventListener eventListener;
    private Context context;
    /**
     * Static, so it guards the whole process. Only one instance may exist until release() clears
     * it.
     */
    private static volatile boolean isInited = false;

    /**
     * Keeps the IRecogListener but registers nothing with the manager, unlike the EventListener
     * constructor below.
     */
    public MyRecognizer(Context context, IRecogListener listener) {
        this.context = context;
        this.mIRecogListener = listener;
        if (isInited) {
            throw new RuntimeException("还未调用release()，请勿新建一个新类");
        }
        // Set before the manager is created, so a second construction attempt fails from this
        // point on.
        isInited = true;
        asr = EventManagerFactory.create(context, "asr");
    }

    /**
     * @param context      上下文
     * @param eventListner 事件回调类，在调用MyRecognizer.release()释放前，都必须存活
     */
    public MyRecognizer(Context context, EventListener eventListner) {
        if (isInited) {
            throw new RuntimeException("还未调用release()，请勿新建一个新类");
        }
        isInited = true;
        this.eventListener = eventListner;
        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(eventListner);
    }

    /**
     * 开始录音，后续输入音频自动识别。
     */
    public void start(Map<String, Object> params) {
        // Each map entry becomes a JSON field, e.g. a map holding "a" → 1 is sent as {"a":1}.
        String json = new JSONObject(params).toString();
        LogUtil.debug("MyRecognizer.Debug", "识别参数（反馈请带上此行日志）" + json);
        asr.send("asr.start", json, null, 0, 0);
    }

    /**
     * 开始录音后，手动停止录音。SDK会识别在此过程中的录音。
     */
    public void stop() {
        LogUtil.debug(TAG, "停止录音");
        // isInited is cleared by release(), so this turns a call on a released recognizer into an
        // exception with a clear message.
        if (!isInited) {
            throw new RuntimeException("release() was called");
        }
        asr.send("asr.stop", "{}", null, 0, 0); // 发送停止事件 停止录音
    }

    /**
     * 开始录音后，取消这次录音。SDK会取消本次识别，回到原始状态。
     */
    public void cancel() {
        LogUtil.debug(TAG, "取消识别");
        if (!isInited) {
            throw new RuntimeException("release() was called");
        }
        asr.send("asr.cancel", "{}", null, 0, 0); // 发送取消事件 取消本次识别
    }

    /**
     * 销毁时需要释放识别资源。
     */
    public void release() {
        if (asr != null) {
            // Must run before isInited is cleared at the end of this method, or cancel's own check
            // would throw during release.
            cancel();

            if (isOfflineEngineLoaded) {
                asr.send("asr.kws.unload", null, null, 0, 0);
                isOfflineEngineLoaded = false;
            }
            asr.unregisterListener(eventListener);
            // With asr null, the check at the top makes any further release() call do nothing.
            asr = null;
            // Cleared last, which lets a new MyRecognizer be constructed once this one has fully
            // released.
            isInited = false;
        }
    }

    /**
     * 重新注册当前的eventListener
     */
    public void setEventListener(IRecogListener listener) {
        if (!isInited) {
            throw new RuntimeException("release() was called");
        }
        // Registers the stored eventListener field again on the live manager.
        asr.registerListener(eventListener);
    }

}
