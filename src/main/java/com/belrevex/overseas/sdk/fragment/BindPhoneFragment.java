/*
 * Binds a phone number or e-mail to the logged-in user with a code the server sends; HLSdk.isPhone
 * picks which one. The verify-code button checks the number with RegistPhoneFragment.checkPhone,
 * requests a bind code, and reports back through SendResultListener. doBind then reads the code,
 * resolves the password, validates all three values with preCheck and calls bindPhone. The isAuto
 * argument works as in BindAccountFragment: it enables the switch to the account bind screen and
 * makes success finish the activity instead of popping this screen.
 */
package com.belrevex.overseas.sdk.fragment;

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
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Map;
import java.util.UUID;

public class BindPhoneFragment extends BaseFragment {
    Button btnBind;
    TextView tvPhone;
    TextView tvYzm;
    TextView tvPwd;
    /**
     * Uses BindAccountFragment's key, so each screen can build the other with the same flag.
     */
    public static BaseFragment getFragment(boolean isAuto){
        Bundle args=new Bundle();
        args.putBoolean(BindAccountFragment.SHOW_SWITCH_BTN,isAuto);
        BindPhoneFragment fragment=new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_bind_phone, container, false);
        initView(view);
        PasswordFragment.setHint(mActivity,view,-1);
        boolean isAuto = getArguments().getBoolean(BindAccountFragment.SHOW_SWITCH_BTN,false);
        if (isAuto) {
            TitleFragment.setValues(mActivity, view, new TitleFragment.SwitchBtnClickListener() {
                @Override
                public void onClick() {
                    BaseFragment fragment=BindAccountFragment.getFragment(true);
                    // The switch to the account bind screen is added without animation, unlike the
                    // opposite switch in BindAccountFragment.
                    addFragment(fragment,false);
                }
            });
            ((ImageView)view.findViewById(R.id.hl_sdk_switch)).setImageResource(R.drawable.hl_sdk_user);
        } else {
            TitleFragment.setValues(mActivity, view);
        }
        TextView lastField;
        // When no password has to be typed, the password block is hidden and the code field
        // becomes the last input passed to processKeyDone.
        if (LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {
            lastField = tvPwd;
        } else {
            lastField = tvYzm;
            View viewPwd = view.findViewById(R.id.id_fragment_password);
            viewPwd.setVisibility(View.GONE);
        }
        Util.processKeyDone(lastField, btnBind);
        VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, tvPhone, view, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
            @Override
            public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                String phone = tvPhone.getText().toString();
                // An invalid number fails the send at once and no request is made.
                if (!RegistPhoneFragment.checkPhone(mActivity, phone)) {
                    sendResultListener.onFail();
                    return;
                }
                BelrevexHttpMethods.getInstance().getBindVerifyCode(mActivity, phone, new AbsObserverOnNextAndErrorListener2<Map<String, Object>>() {
                    @Override
                    public void onError(BelrevexException e) {
                        sendResultListener.onFail();
                    }
                    @Override
                    public void onNext(Map<String, Object> map){
                        // The code value is cast to double, so it has to arrive as a Double. Code
                        // 0 counts as sent; any other value, or a null map, fails the send.
                        if(map!=null&&  ((double) map.get("code"))==0){
                            sendResultListener.onSuccess();
                            Toast.makeText(mActivity, R.string.hl_toast_regist_get_verify_code_success, Toast.LENGTH_SHORT).show();
                        }else{
                            sendResultListener.onFail();
                        }
                    }
                });
            }
        });
        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        tvPhone = view.findViewById(R.id.hl_et_phone);
        RegistPhoneFragment.emailOrPhoneSwitchLogic(getActivity(),view,tvPhone);
        tvYzm = view.findViewById(R.id.hl_yzm_editText);
        tvPwd = view.findViewById(R.id.hl_et_pwd);
        btnBind = view.findViewById(R.id.hl_Submit);
        TextView tvNotice=view.findViewById(R.id.hl_sdk_notice);
        if(HLSdk.isPhone(getActivity())){
            btnBind.setText(R.string.hl_btn_text_bind_phone);
            tvNotice.setText(R.string.hl_note_msg_bind_phone);
        }else{
            btnBind.setText(R.string.hl_btn_text_bind_email);
            tvNotice.setText(R.string.hl_note_msg_bind_email);
        }
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBind();
            }
        });
    }


    /**
     * The password is resolved before preCheck, so preCheck validates the stored or made
     * password when the field is hidden.
     */
    public void doBind(){
        final String mobile = tvPhone.getText().toString();
        String password=tvPwd.getText().toString();
        // The code comes from the static VerifyCodeFragment.getVerifyCode(), not directly from
        // tvYzm.
        String verify_code=VerifyCodeFragment.getVerifyCode();
        if (!LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {
            // The password stored for the current uid is used, or one made at random when none is
            // stored.
            Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
            password = AccountManager.getPassWordByUid(uid);
            if (TextUtils.isEmpty(password)) {
                // Same scheme as BindAccountFragment: the first 16 hex digits of a UUID with its
                // dashes removed, for example 123e4567e89b12d3.
                password = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            }
        }

        if(RegistPhoneFragment.preCheck(mActivity,mobile,password,verify_code)) {
            // password may be reassigned above, so the anonymous listener needs a final copy to
            // read it.
            final String finalPassword = password;
            BelrevexHttpMethods.getInstance().bindPhone(mActivity, mobile, verify_code, password,new AbsObserverOnNextAndErrorListener2<String>() {
                // Errors are ignored here, which leaves the screen and its input as they were.
                @Override
                public void onError(BelrevexException e) {

                }

                @Override
                public void onNext(String o) {
                    // The uid is read before the login info changes and is used at the end to
                    // store the new credentials.
                    Long uid=BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                    if(AccountManager.getLoginType()==-2){
                        BelrevexChannelInfo.getInstance().getBindLoginInfo().setEmail(mobile);
                    }
                    // Both the login info and its user get the number or e-mail. Unlike the
                    // account bind, no password is stored on the login info and no permission
                    // screen starts.
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().setEmailOrPhone(mobile);
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().setEmailOrPhone(mobile);
                    boolean isAuto = getArguments().getBoolean(BindAccountFragment.SHOW_SWITCH_BTN,false);
                    if(isAuto){
                        mActivity.finish();
                    }else{
                        removeFragment();
                    }
                    // Stored with the number or e-mail as the account name, together with the
                    // typed, stored or generated password.
                    AccountManager.removeGuestRecoveryAndStoreNew(uid,mobile,finalPassword,0);
                }
            });
        }
    }
}
