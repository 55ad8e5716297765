/*
 * Builds the provider list once, in the constructor, from the channel info's show flags, in the
 * fixed order Google, Facebook, VK. The RecyclerView then shows one item per provider. Each item
 * is the inflated layoutId, whose root must be an ImageView, and each provider picks its icon for
 * that layout id.
 */
package com.belrevex.overseas.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.vk.VKLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party logins the channel offers, one icon each; a tap starts that login.
 */
public class ThirdPartyLoginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ThirdPartyLoginInter> logins = new ArrayList<>();
    /**
     * Zero until setLayoutId; set it before the list is first laid out, since inflating resource 0
     * fails.
     */
    private int layoutId;

    public ThirdPartyLoginAdapter(Context context) {
        this.context = context;
        // The flags are read only here, so later changes do not alter the list; with all flags off
        // getItemCount is 0 and nothing shows.
        BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
        if (info.isShowGoogleLogin()) {
            logins.add(new GoogleLogin());
        }
        if (info.isShowFBLogin()) {
            logins.add(new FacebookLogin());
        }
        if (info.isShowVKLogin()) {
            logins.add(new VKLogin());
        }
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThirdPartyLoginInter login = logins.get(position);
        ((ImageView) holder.itemView).setImageResource(login.getImageResId(context, layoutId));
        // The context must be a BaseActivity, because the tap casts it and starts the login from
        // that screen.
        holder.itemView.setOnClickListener(v -> login.doLogin((BaseActivity) context));
    }

    @Override
    public int getItemCount() {
        return logins.size();
    }
}
