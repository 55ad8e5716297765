/*
 * Drives a registration screen where the user enters a phone number or an email (chosen by
 * HLSdk.isPhone), a verification code and a password. onCreateView wires the verification-code
 * button to request a code for the entered account, and it wires the submit button to doRegist.
 * doRegist validates all three inputs through preCheck and then calls registerByCode. On success
 * the new account is broadcast, stored through AccountManager, possibly recorded as the bound
 * email, and the hosting activity is finished. preCheck, checkPhone and emailOrPhoneSwitchLogic
 * are static, so they need only an Activity and views, not a fragment instance.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbsObserverOnNextAndErrorListener2;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Map;

public class RegistPhoneFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These four views are assigned in initView, which onCreateView calls before anything else,
	 * and every later use in this class assumes they are set.
	 */
	TextView phoneView;
	TextView tvPwd;
	Button btnBindAccount;
	Button btnRegist;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.hl_fragment_regist_phone, container, false);
		initView(root);
		// 设置标题
		TitleFragment.setValues(mActivity,root);
		//设置密码提示
		PasswordFragment.setHint(mActivity,root,-1);
		//不显示绑定账号按钮
		btnBindAccount.setVisibility(View.GONE);
		// The submit button is forced visible while the bind button stays hidden, though onClick
		// routes both to doRegist.
		btnRegist.setVisibility(View.VISIBLE);
		Util.processKeyDone(tvPwd, btnRegist);

		UISwitchUtil.privacyAgreement(mActivity, root.findViewById(R.id.hl_pwd_btn010));
		
		// Every path ends in exactly one onSuccess or onFail call on sendResultListener. An
		// invalid account calls onFail without sending any request.
		VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, phoneView, root, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
			@Override
			public void onClick(VerifyCodeFragment.SendResultListener sendResultListener) {
				// The account is read when the code button is pressed, so it reflects what is
				// typed at that moment. It is checked with the same phone-or-email rule that
				// registration uses.
				final String mobile = phoneView.getText().toString();
				if (!checkPhone(mActivity, mobile)) {
					sendResultListener.onFail();
					return;
				}
				BelrevexHttpMethods.getInstance().getRegistVerifyCode(mActivity, mobile, new AbsObserverOnNextAndErrorListener2<Map<String, Object>>() {
					@Override
					public void onNext(Map<String, Object> re) {
						// The numeric code is cast to Double, so the parser must deliver it that
						// way. Only code 0 counts as success; a null map also goes to onFail.
						if (re != null && (Double) re.get("code") == 0) {
							sendResultListener.onSuccess();
							Toast.makeText(mActivity, R.string.hl_toast_regist_get_verify_code_success, Toast.LENGTH_SHORT).show();
						} else {
							sendResultListener.onFail();
						}
					}

					@Override
					public void onError(BelrevexException e) {
						sendResultListener.onFail();
					}
				});

			}
		});
		
		// The field is given the default typeface and then masked with
		// PasswordTransformationMethod, so typed characters show as dots.
		tvPwd.setTypeface(Typeface.DEFAULT);
		tvPwd.setTransformationMethod(new PasswordTransformationMethod());
		return root;
	}

	private void initView(View view) {
		phoneView = view.findViewById(R.id.hl_et_phone);
		// phoneView must already be found here, because this call sets its hint, input type and
		// icon to match the current phone-or-email mode.
		emailOrPhoneSwitchLogic(getActivity(), view, phoneView);
		tvPwd = view.findViewById(R.id.hl_et_pwd);
		btnBindAccount = view.findViewById(R.id.hl_Bind_account);
		btnRegist = view.findViewById(R.id.hl_Submit);
		// The submit and bind-account buttons both use this fragment as their click listener.
		view.findViewById(R.id.hl_Submit).setOnClickListener(this);
		view.findViewById(R.id.hl_Bind_account).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.hl_Submit) {
			doRegist();
		} else if (view.getId() == R.id.hl_Bind_account) {
			doRegist();
		}
	}

	/**
	 * Reads all three inputs at call time and sends registerByCode only when preCheck passes. A
	 * failed check has already shown its own toast, so nothing else happens. The variable named
	 * email holds either a phone number or an email, depending on the mode.
	 */
	public void doRegist(){
		final String email = phoneView.getText().toString();
		// The code comes from VerifyCodeFragment's static accessor, not from a view owned by this
		// fragment.
		String verifyCode = VerifyCodeFragment.getVerifyCode();
		final String pwd = tvPwd.getText().toString();
		if (preCheck(mActivity, email, pwd, verifyCode)) {
			BelrevexHttpMethods.getInstance().registerByCode(mActivity, email, verifyCode, pwd, new ObserverOnNextAndErrorListener<User>() {
				@Override
				public void onNext(User user) {
					LoginInfo info = new LoginInfo(user, 0, email);
					info.setEmailOrPhone(email);
					info.setPassword(pwd);

					// The steps run in this order: broadcast, then storage, then the bind-info
					// update, and mActivity.finish comes last, so all of them run while the screen
					// still exists.
					sendLoginSuccessBroadcast(info);
					//存储并管理用户
					AccountManager.removeGuestRecoveryAndStoreNew(user.getUid(), email, pwd, 0);

					//将注册成功的账号写到绑定信息里
					if (user.getDevice_id() != null
							&& BelrevexChannelInfo.getInstance().getBindLoginInfo().getUsername() == null
							&& BelrevexChannelInfo.getInstance().getBindLoginInfo().getEmail() == null) {
						// This branch is reached only when the user has a device id and the bind
						// info holds neither a username nor an email, so an existing binding is
						// left as it is.
						BelrevexChannelInfo.getInstance().getBindLoginInfo().setEmail(email);
					}

					mActivity.finish();
				}

				@Override
				public void onError(BelrevexException e) {
				}
			});
		}
	}

	/**
	 * Checks run in the order account, verification code, password, and stop at the first failure,
	 * so only one toast appears at a time. A code must be exactly 4 or 6 characters long: "1234"
	 * passes, while "12345" or null fails with hl_ilegal_verify_code.
	 */
	public static boolean preCheck(Activity mActivity, String email, String pwd, String verifyCode) {
		if(checkPhone(mActivity, email)){
			if (verifyCode == null || (verifyCode.length() != 4 && verifyCode.length() != 6)) {
				BelrevexToast.show(mActivity, R.string.hl_ilegal_verify_code);
				return false;
			}
			if (!BelrevexCheckUtil.checkPasswordAndToast(mActivity, pwd)) {
				return false;
			}

			return true;
		}

		return  false;
	}

	/**
	 * Despite its name, it validates the value as a phone number only in phone mode and as an
	 * email otherwise. On failure it shows the matching toast and returns false.
	 */
	public static boolean checkPhone(Activity mActivity, String phone){
		if(HLSdk.isPhone(mActivity)){
			if(!Util.checkPhone(phone)){
				BelrevexToast.show(mActivity, R.string.hl_ilegal_phone);
				return false;
			}
		}else{
			if(!Util.checkEmail(phone)){
				BelrevexToast.show(mActivity, R.string.hl_ilegal_email);
				return false;
			}
		}

		return true;
	}

	/**
	 * Switches the account field's icon, hint and keyboard type between phone and email. root must
	 * contain the hl_iv_phone image view.
	 */
	public static void emailOrPhoneSwitchLogic(Activity mActivity,View root, TextView  mEtAccount){


		ImageView  mIvAccount = root.findViewById(R.id.hl_iv_phone);
		//按配置切换手机号或邮箱输入
		if (HLSdk.isPhone(mActivity)) {
			mIvAccount.setImageResource(R.drawable.hl_sdk_phone);
			mEtAccount.setHint(R.string.hl_et_hint_phone);
			mEtAccount.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		} else {
			mIvAccount.setImageResource(R.drawable.hl_sdk_email);
			mEtAccount.setHint(R.string.hl_et_hint_email);
			mEtAccount.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}

	}

}
