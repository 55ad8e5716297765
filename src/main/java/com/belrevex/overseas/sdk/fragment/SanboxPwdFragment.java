/*
 * Lets a user toggle a sandbox flag by entering a password. On submit, doChange reads the asset
 * sanbox.json and compares the MD5 of the entered text with its password field. On a match it
 * flips the isSanbox string in the private sanbox preferences between "true" and "false", shows a
 * toast asking for an app restart, and finishes the activity.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.MD5Util;
import com.belrevex.overseas.sdk.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入沙箱密码界面
 * */
public class SanboxPwdFragment extends BaseFragment {

	Button btnSubmit;
	TextView sanboxPwd;
	private SharedPreferences sp;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.hl_fragment_sanbox_pwd, container, false);
		initView(root);
		// 设置标题
		TitleFragment.setValues(mActivity,root);
		Util.processKeyDone(sanboxPwd, btnSubmit);
		sanboxPwd.setTypeface(Typeface.DEFAULT);
		sanboxPwd.setTransformationMethod(new PasswordTransformationMethod());
		return root;
	}

	private void initView(View view) {

		sanboxPwd = (TextView) view.findViewById(R.id.hl_sdk_old_pwd);
		btnSubmit = (Button) view.findViewById(R.id.hl_Submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doChange();
			}
		});
	}

	/**
	 * If the asset is missing or cannot be read, the error is logged and the method returns. A
	 * wrong password does nothing at all: there is no toast and no change. Any stored value other
	 * than "true", including the empty default when nothing was saved, turns the flag on.
	 */
	public void doChange() {
		String pwd = sanboxPwd.getText().toString();
		//读取sanbox.json
		String str = null;
		try {
			InputStream is = mActivity.getAssets().open("sanbox.json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String temps;
			while ((temps = reader.readLine())!= null){
				sb.append(temps);
			}
			str = sb.toString();
	      	is.close();
            reader.close();

		} catch (Exception e) {
            LogUtil.e("读取sanbox.json错误！");

		}
		if (str == null) {
			return;
		}
        try {
            JSONObject jsonObject = new JSONObject(str);
			sp = mActivity.getSharedPreferences("sanbox", mActivity.MODE_PRIVATE);
			String isSanbox = sp.getString("isSanbox","");
            // jsonObject.get throws JSONException when the asset has no password key, and that
            // exception is caught below. The MD5 string must equal the stored value exactly,
            // including letter case.
            if (MD5Util.toMD5(pwd).equals(jsonObject.get("password"))) {
				SharedPreferences.Editor edit = sp.edit();
				if("true".equals(isSanbox)){
					edit.putString("isSanbox","false");
					Toast.makeText(mActivity, "沙箱模式已关闭，请关闭应用重试！", Toast.LENGTH_SHORT).show();
				}else{
					edit.putString("isSanbox","true");
					Toast.makeText(mActivity, "沙箱模式已开启，请关闭应用重试！", Toast.LENGTH_SHORT).show();
				}
				// commit writes synchronously before the activity finishes, so the new flag is
				// already saved when the app is restarted.
				edit.commit();
				mActivity.finish();
			}
        } catch (JSONException e) {
			LogUtil.e("开启沙箱或者关闭沙箱出现问题！");
            e.printStackTrace();
        }
    }
}
