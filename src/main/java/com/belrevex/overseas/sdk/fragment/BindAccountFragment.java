/*
 * Lets the player attach an account name to the logged-in user, and for some login types a
 * password as well. getFragment stores isAuto in the arguments. That flag decides whether the
 * title offers a switch to the phone/email bind screen, and whether success closes the activity or
 * only pops this screen. doBind validates the input and sends bindAccount. On success it writes
 * the new account into BelrevexChannelInfo's login info and passes it to AccountManager with the
 * uid read before the update.
 */
package com.belrevex.overseas.sdk.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

import java.util.UUID;

public class BindAccountFragment extends BaseFragment {
    /**
     * Argument key shared with BindPhoneFragment; each switch screen passes true when it opens the
     * other.
     */
    public static final String SHOW_SWITCH_BTN="isAuto";
    Button btnBind;
    TextView tvAccount;
    TextView tvPwd;


    public static BaseFragment getFragment(boolean isAuto) {
        Bundle args=new Bundle();
        args.putBoolean(SHOW_SWITCH_BTN,isAuto);
        BindAccountFragment f=new BindAccountFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_bind_account, container, false);
        initView(view);
        PasswordFragment.setHint(mActivity, view, -1);
        boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN,false);
        if (isAuto) {
            TitleFragment.setValues(mActivity, view, new TitleFragment.SwitchBtnClickListener() {
                @Override
                public void onClick() {
                    // The phone/email bind screen also gets isAuto true, so it keeps the switch
                    // and finishes the activity on success.
                    BaseFragment fragment=BindPhoneFragment.getFragment(true);
                    addFragment(fragment);
                }
            });
            ((ImageView)view.findViewById(R.id.hl_sdk_switch)).setImageResource(R.drawable.hl_sdk_email);
        } else {
            TitleFragment.setValues(mActivity, view);
        }
        TextView lastField;
        // When isNeedBind is true the password must be typed, so its field is last. Otherwise the
        // password block is hidden, the account field is last, and doBind supplies the password
        // itself.
        if (LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {
            lastField = tvPwd;
        } else {
            lastField = tvAccount;
            View viewPwd= view.findViewById(R.id.id_fragment_password);
            viewPwd.setVisibility(View.GONE);
        }
        Util.processKeyDone(lastField, btnBind);
        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        tvAccount = view.findViewById(R.id.hl_login_edit_account);
        tvPwd = view.findViewById(R.id.hl_et_pwd);
        btnBind = view.findViewById(R.id.hl_Submit);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBind();
            }
        });
    }


    public void doBind(){
        final String account = tvAccount.getText().toString();
        String pwd=tvPwd.getText().toString();
        // An invalid account stops here. The password is checked only when its field is shown.
        if (  BelrevexCheckUtil.checkAccountAndToast(mActivity, account)) {
            if(LoginTypeConstants.isNeedBind(AccountManager.getLoginType())){
                if(!BelrevexCheckUtil.checkPasswordAndToast(mActivity,pwd)){
                    return;
                }
            }else{
                // Otherwise the password stored for the current uid is sent, or one made at random
                // when none is stored.
                Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                pwd = AccountManager.getPassWordByUid(uid);
                if (TextUtils.isEmpty(pwd)) {
                    // Example: UUID 123e4567-e89b-12d3-a456-426614174000 loses its dashes and
                    // keeps the first 16 of its 32 hex digits, giving 123e4567e89b12d3.
                    pwd = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                }
            }
            // pwd is reassigned above, so the anonymous listener needs a final copy to read it.
            final String finalPwd = pwd;
            BelrevexHttpMethods.getInstance().bindAccount(mActivity, account, pwd, new AbsObserverOnNextAndErrorListener2<String>() {
                @Override
                public void onNext(String o) {
                    // The uid is read before any update or navigation and is passed at the end to
                    // removeGuestRecoveryAndStoreNew.
                    Long uid=BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                    if(AccountManager.getLoginType()==-2){
                        BelrevexChannelInfo.getInstance().getBindLoginInfo().setUsername(account);
                    }
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().setAccount(account);
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().setUsername(account);
                    // A typed password is kept on the login info only in this case. The permission
                    // screen is then started, asking for WRITE_EXTERNAL_STORAGE with request code
                    // 102 and carrying the serialized login info.
                    if(LoginTypeConstants.isNeedBind(AccountManager.getLoginType())){
                        BelrevexChannelInfo.getInstance().getUserLoginInfo().setPassword(finalPwd);
                        Intent writeStorage = new Intent(mActivity, RequestPermissionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("requestPermission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        bundle.putInt("requestCode", 102);
                        bundle.putSerializable("loginInfo", BelrevexChannelInfo.getInstance().getUserLoginInfo());
                        writeStorage.putExtras(bundle);
                        mActivity.startActivity(writeStorage);
                    }
                    // With isAuto true the whole activity closes; otherwise this screen is popped
                    // to reveal the one below.
                    boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN,false);
                    if(isAuto){
                        mActivity.finish();
                    }else {
                        removeFragment();
                    }
                    // Runs after finish or removeFragment, since neither ends this method. A
                    // generated password is stored here too.
                    AccountManager.removeGuestRecoveryAndStoreNew(uid,account,finalPwd,0);
                }
                // Errors are ignored here, which leaves the screen open with the input in place.
                @Override
                public void onError(BelrevexException e) {
                }
            });
        }
    }
}
