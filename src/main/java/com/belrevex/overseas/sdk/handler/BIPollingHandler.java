/*
 * Sends a "beat" BI event on a repeating timer driven by a Handler on the main looper.
 * startPollingService stores the context and interval, then queues one delayed message. Each
 * delivery runs heartBeat and then loop, which queues the next message, so the chain continues
 * until stop removes the pending message and clears the started flag. The Handler comes from a
 * ThreadLocal, so removeMessages reaches only the instance made on the calling thread, and stop
 * must run on the same thread as startPollingService.
 */
package com.belrevex.overseas.sdk.handler;

import OpenUDID.OpenUDID_manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于BI心跳请求<br>
 * <b>1,</b> 进入游戏初始化 startPollingService 方法,开始心跳<br>
 * <b>2,</b> 游戏退出时,调用 stop 方法,停止心跳<br>
 */
public class BIPollingHandler {

    private static final int MSG_RUN_HEARTBEAT = 1101;

    /**
     * Defaults to 180000 ms (3 minutes); startPollingService overwrites it, and loop reads it each
     * time it schedules.
     */
    public static int          BEAT_MILLIS            = 3 * 60 * 1000;

    /**
     * handleMessage reads this field rather than msg.obj, so a later startPollingService call that
     * only refreshes the context changes what the next beat uses.
     */
    private static Context     context                = null;

    /**
     * Set by the first start and reset by stop(). Until then, later calls only refresh the context.
     */
    private static AtomicBoolean     isInitedHeartbeatThread = new AtomicBoolean(false);

    /**
     *
     * 初始化打开心跳测试,为什么要设置一个本地的handler对象呢？<br>
     * 防止在主线程/子线程 添加 handler，无法接受返回,抛出异常<br>
     * 这个方法线程使用过程中，只有在handler退出的时候 activity结束或者被降级回收，
     * Handler对象没有被回收的话，线程不会停止, 所以请保证在 stop 方法中手动停止
     * Handler 对象<br>
     */
    private static final ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
        @Override
        protected Handler initialValue() {
            // Bound to the main looper, so heartBeat and the SDK calls it makes run on the main
            // thread whatever thread started polling.
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_RUN_HEARTBEAT:
                            onTimeOut(context);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    };

    /**
     * 启动bi 定时请求心跳服务
     * 
     * @param context
     */
    public static void startPollingService(Context context, int interval) {
        BIPollingHandler.context = context;

        // Only the first call after class load or stop() gets past this; e.g. start(ctx, 60000)
        // then start(ctx, 30000) keeps 60000 ms and only swaps the context.
        if (!isInitedHeartbeatThread.compareAndSet(false, true)) {
            return;
        }
        try {
            // Drops any beat still queued on this thread's handler so two chains cannot run at
            // once.
            sPrivateHandler.get().removeMessages(MSG_RUN_HEARTBEAT);
            LogUtil.print("start heart beat");
            BEAT_MILLIS = interval;
            // The first beat fires after one full interval, not immediately.
            loop(context);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 获取启动服务指令
     * 
     * @param context
     */
    private static void onTimeOut(Context context) {
        // heartBeat catches its own exceptions and returns early when data is missing, so the
        // reschedule on the next line still runs and the chain survives a skipped beat.
        heartBeat(context);
        loop(context);
    }

    /**
     * 停止服务请求<br>
     * 主要移除循环的handler对象
     */
    public static void stop() {
        try {
            sPrivateHandler.get().removeMessages(MSG_RUN_HEARTBEAT);
            isInitedHeartbeatThread.set(false);
            LogUtil.print("heart beat stop");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 循环调用，等待 BEAT_MILLIS 毫秒后 再触发
     * 
     * @param context
     */
    private static void loop(Context context) {
        LogUtil.print("heart beat wait " + BEAT_MILLIS / 1000 + "s...");
        // The context is also attached as msg.obj, but handleMessage ignores it.
        final Message msg = sPrivateHandler.get().obtainMessage(MSG_RUN_HEARTBEAT, context);
        sPrivateHandler.get().sendMessageDelayed(msg, BEAT_MILLIS);
    }

    private static void heartBeat(Context context) {
        try {
            // Returning here skips only this beat; onTimeOut still schedules the next one.
            if (BelrevexChannelInfo.getInstance() == null) {
                LogUtil.print("游戏数据被回收，心跳服务终止");
                return;
            }

            // Both formats use the fixed Asia/Shanghai zone rather than the device zone, and
            // Locale.US keeps the digits ASCII.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            JSONObject jsonObject = new JSONObject();
            String uid = null, ip = null;
            if (BelrevexChannelInfo.getInstance() != null) {
                // uid is null when no one is logged in; a login info whose user is null throws
                // here, and the outer catch skips the beat.
                uid = BelrevexChannelInfo.getInstance().getUserLoginInfo() == null ? null : "" + BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                ip = BelrevexChannelInfo.getInstance().getClientIp();
            }

            String clientid = HLSdk.getServerId();
            // A server id that is empty or "0" falls back to the zone id, which the check below
            // may still reject.
            if (TextUtils.isEmpty(clientid) || clientid.equals("0")) {
                clientid = HLSdk.getZoneId();
            }

            String creative = BuildPackageInfo.getInstance().getChannel();
            String date = dateFormat.format(new Date());
            String time = timeFormat.format(new Date());

            String udid = null;
            if (OpenUDID_manager.isInitialized()) {
                udid = OpenUDID_manager.getOpenUDID();
            }
            // The OpenUDID value is preferred; ANDROID_ID is the fallback, and if both fail udid
            // stays null and the field is left out of the payload.
            if (udid == null) {
                try {
                    udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            // The beat is sent only with a usable clientid and uid; the "null" check also rejects
            // a uid that was concatenated from a null value.
            if (!TextUtils.isEmpty(clientid) && !clientid.equals("0") && !TextUtils.isEmpty(uid) && !uid.equals("null")) {
                jsonObject.put("uid", uid);
                jsonObject.put("clientid", clientid);
                if (!TextUtils.isEmpty(udid)) {
                    jsonObject.put("udid", udid);
                }
                if (!TextUtils.isEmpty(ip)) {
                    jsonObject.put("ip", ip);
                }
                if (!TextUtils.isEmpty(creative)) {
                    jsonObject.put("creative", creative);
                }
                if (!TextUtils.isEmpty(date)) {
                    jsonObject.put("date", date);
                }
                if (!TextUtils.isEmpty(time)) {
                    jsonObject.put("time", time);
                }

                // The result is only logged and does not affect scheduling.
                HLSdk.getApi().sendBIData(context, "beat", jsonObject.toString(), new SendBICallback() {

                    @Override
                    public void onSendBIResult(String SendBIResult) {
                        LogUtil.print("onSendBIResult=" + SendBIResult);
                    }
                });
            } else {
                LogUtil.print("clientid = " + clientid);
                LogUtil.print("uid = " + uid);
                LogUtil.print("user is not login");
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
            // A JSON failure is also shown to the user as a toast.
            T.show(context, "jsonString 不能为空", true);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
