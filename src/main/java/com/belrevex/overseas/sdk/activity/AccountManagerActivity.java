/*
 * Shows the account-binding panel, anchored to the bottom in portrait and to the start edge
 * otherwise. It lists third-party login channels from ThirdPartyLoginAdapter and, for a logged-in
 * user, a text naming the accounts already bound. Rapid taps on that text open a dialog with
 * version lines from an asset file, uid, product and channel ids, API host, app version and UDID,
 * and the dialog's button copies all of it to the clipboard. Touches that neither a view nor the
 * base Activity handle close the panel.
 */
package com.belrevex.overseas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.adapter.ThirdPartyLoginAdapter;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BindLoginInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountManagerActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * The version dialog currently shown, if any. It is reset to null after a copy, so a later
     * trigger builds a fresh one.
     */
    private AlertDialog saveVersion;
    /**
     * Tap timestamps in milliseconds for the hidden trigger. Being static, the queue keeps taps
     * across instances of the activity, and it never holds more than five entries.
     */
    private static final Queue<Long> timeClick = new LinkedList<>();


    private TextView bindText;
    private RecyclerView bindView;

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity is chosen from the current orientation before setContentView. Any orientation
        // other than portrait anchors the window to the start edge.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        getWindow().getAttributes().gravity = isPortrait ? Gravity.BOTTOM : Gravity.START;
        Util.setFullScreen(this);
        setContentView(R.layout.hl_fragment_account_bind);

        bindText = findViewById(R.id.hl_bind_text);
        bindText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onClick(View v) {

                long currentTime = System.currentTimeMillis();
                // Six taps within three seconds open the dialog: taps one to five only fill the
                // queue, and on the sixth tap the oldest time is polled and compared. Example:
                // taps at 0, 500, 1000, 1500, 2000 and 2500 ms give 2500 - 0 < 3000, so the dialog
                // opens. If the sixth tap came at 3200 ms, time 0 would be dropped and 3200
                // queued, sliding the window on.
                if (timeClick.size() >= 5) {
                    Long last = timeClick.poll();
                    if (last != null && currentTime - last < 3000) {
                        // Clearing the queue means the next trigger again needs six fresh taps.
                        timeClick.clear();

                        final StringBuilder versionStr = new StringBuilder();
                        BufferedReader buffer = null;
                        try {
                            AssetManager asset = getAssets();
                            buffer = new BufferedReader(new InputStreamReader(asset.open("sdk_version.txt")));
                            String line;
                            // readLine returns null at end of file, and both null and an empty
                            // line end the loop, so nothing after the first blank line is read.
                            // Each line has ASCII colons turned into full-width ones and is
                            // wrapped in newlines.
                            while (!TextUtils.isEmpty((line = buffer.readLine()))) {
                                if (!TextUtils.isEmpty(line)) {
                                    line = line.trim().replace(":", "：");
                                }
                                versionStr.append("\n").append(line).append("\n");
                            }
                        } catch (Exception e) {
                            // A missing or unreadable asset is only logged, and the dialog still
                            // opens with the remaining fields.
                            LogUtil.e("获取sdk版本文件失败", e);
                        } finally {
                            if (buffer != null) {
                                try {
                                    buffer.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // 获取uid
                        long uid = 0;
                        // uid stays 0 while the SDK instance is null, no one is logged in or the
                        // user has no uid.
                        if (HLSdk.instance != null && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
                            if (BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid() != null)
                                uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                        }
                        versionStr.append("\nuid：").append(uid).append("\n");

                        // The product id, channel id and host lines are added only when those
                        // values are present.
                        Integer productId = BuildPackageInfo.getInstance().getProductId();
                        if (productId != null) {
                            versionStr.append("\nproductId: ").append(productId).append("\n");
                        }

                        Integer channelId = BuildPackageInfo.getInstance().getChannelId();
                        if (channelId != null) {
                            versionStr.append("\nchannelId: ").append(channelId).append("\n");
                        }

                        String url = BuildPackageInfo.getInstance().getAccessOpenApiUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // getDomain cuts the API url down to scheme, host and optional port.
                            String host = getDomain(url);
                            versionStr.append("\nhost: ").append(host).append("\n");
                        }

                        try {
                            // Flags 0 asks for basic package info. If the lookup fails, only the
                            // Version line is left out.
                            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(),
                                    0);
                            versionStr.append("\nVersion：").append(pkgInfo.versionName).append("\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        versionStr.append("\n").append("UDID：").append(AccessHttpService.getUDID()).append("\n");
                        // An earlier dialog still showing is dismissed, so saveVersion only ever
                        // refers to the newest one.
                        if (saveVersion != null && saveVersion.isShowing()) {
                            saveVersion.dismiss();
                        }
                        // show() runs before getWindow, and the window's content is then replaced
                        // with the hl_alert_guest layout.
                        saveVersion = new AlertDialog.Builder(AccountManagerActivity.this, AlertDialog.THEME_HOLO_LIGHT).show();
                        Window window = saveVersion.getWindow();
                        if (window != null) {
                            window.setContentView(R.layout.hl_alert_guest);
                            ((TextView) window.findViewById(R.id.hl_msg_title)).setText(R.string.hl_version_info);
                            ((TextView) window.findViewById(R.id.hl_msg_text)).setText(versionStr.toString());

                            Button save = window.findViewById(R.id.hl_commit);
                            save.setText(R.string.hl_copy);
                            save.setTag(versionStr.toString());
                            save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (clip != null) {
                                        ClipData mClipData = ClipData.newPlainText(getString(R.string.hl_version_info), versionStr.toString());
                                        clip.setPrimaryClip(mClipData);
                                    }
                                    Toast.makeText(AccountManagerActivity.this, R.string.hl_copy_success, Toast.LENGTH_SHORT).show();
                                    if (saveVersion != null && saveVersion.isShowing()) {
                                        // Clearing the listener first makes a repeat tap during
                                        // dismissal do nothing.
                                        v.setOnClickListener(null);
                                        saveVersion.dismiss();
                                        saveVersion = null;
                                    }
                                }
                            });
                            Util.setFullScreen(AccountManagerActivity.this);
                        }


                        // Returning here keeps the triggering tap out of the now-empty queue.
                        return;
                    }
                }
                timeClick.offer(currentTime);
            }
        });
        // The root layout gets the activity's onClick, which only acts on a view with id hl_commit
        // and a String tag.
        findViewById(R.id.hl_fragment_account_bind).setOnClickListener(this);

        bindView = findViewById(R.id.hl_bind_recycler);

        ThirdPartyLoginAdapter adapter = new ThirdPartyLoginAdapter(this);
        adapter.setLayoutId(R.layout.hl_item_account_bind);
        bindView.setAdapter(adapter);
        bindView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // 设置绑定登录信息
        LoginInfo info = BelrevexChannelInfo.getInstance().getUserLoginInfo();
        // Bound accounts are written only for a logged-in user whose extend info has a non-empty
        // tripartiteBindInfo JSON string. Otherwise the text keeps its value from the layout.
        if (bindText != null && info != null
                && info.getUser() != null
                && info.getUser().isLoginedUser()) {
            Map<String, Object> extendInfo =info.getUser().getExtendInfo();
            if (extendInfo != null && !extendInfo.isEmpty()
                    && !TextUtils.isEmpty((String) extendInfo.get("tripartiteBindInfo"))) {
                String userExtendInfo = (String) extendInfo.get("tripartiteBindInfo");
                StringBuilder bindInfo = new StringBuilder(this.getString(R.string.hl_bind_text_has_bined));
                // Each parsed entry adds one line: either the channel alone, or the channel, a
                // colon and the text from AccountManager.getBindShow when that text is non-empty.
                // Example: channel c1 with show text n gives the line "c1:n".
                List<BindLoginInfo> bindList = new Gson().fromJson(userExtendInfo,
                        new TypeToken<List<BindLoginInfo>>() {
                        }.getType());
                // 获取绑定的账号信息
                if (bindList != null && !bindList.isEmpty()) {
                    for (BindLoginInfo bindInfoTmp : bindList) {
                        String channel = bindInfoTmp.getChannel();
                        String show = com.belrevex.overseas.sdk.util.AccountManager.getBindShow(this, info.getUser().getUid(), channel);
                        bindInfo.append(channel).append(TextUtils.isEmpty(show) ? "" : ":" + show).append("\n");
                    }
                }
                bindText.setText(bindInfo.toString());
            }
        }
    }


    /**
     * 获取完整域名
     */
    private String getDomain(String url) {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9._-]+)" +
                "|([0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}))(([a-zA-Z]{2,6})|(:[0-9]{1,4})?)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        // 如果匹配则说明符合
        if (matcher.matches()) {
            return url;
        } else {
            String[] split = url.split(regex);
            if (split.length > 1) {
                int index = url.length() - split[1].length();
                return url.substring(0, index);
            } else {
                return split[0];
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only logs, and returns false so the touch is not consumed and reaches the next handler.
        LogUtil.e("bind onTouch:" + v.getId());
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no child view consumed. When the base Activity also returns false,
        // the panel finishes with no enter animation and hl_translucent_out as its exit animation.
        boolean touchEvent = super.onTouchEvent(event);
        LogUtil.e("Activity onTouch:" + touchEvent);
        if (!touchEvent) {
            finish();
            overridePendingTransition(0, R.anim.hl_translucent_out);
        }
        return touchEvent;
    }

    @Override
    public void onClick(View v) {
        LogUtil.e("bind onClick:" + v.getId());
        // 复制版本信息
        if (v.getId() == R.id.hl_commit && v.getTag() instanceof String) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null) {
                ClipData mClipData = ClipData.newPlainText(getString(R.string.hl_version_info), v.getTag() + "");
                clip.setPrimaryClip(mClipData);
            }
            T.show(this, R.string.hl_copy_success + "", false);
            if (saveVersion != null && saveVersion.isShowing()) {
                v.setOnClickListener(null);
                saveVersion.dismiss();
                saveVersion = null;
            }
        }
    }
}
