/*
 * Turns a login response into a User. A null uid gives an empty User. Otherwise the uid, token,
 * nickname and channel fields are copied, and recovery codes are taken from the extend-info map.
 * If that map's "logininfo" JSON string is present, it supplies the contact, username and
 * corrected channel fields. Finally the whole map is stored on the User.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginResponseToUserConverter implements TypeConverter<UserLoginResponse, User> {
    @Override
    public User convert(UserLoginResponse response) {
        User user;
        if (response.getUid() == null) {
            user = new User();
        } else {
            user = new User(response.getUid(), response.getAccessToken(), response.getNickName());

            //设置渠道登录信息
            user.setChannel(response.getChannel());
            user.setChannelUid(response.getChannelUid());

            // getString throws when a key is absent, and the empty catch swallows that. So
            // recovery data is set only when codeId and codeValue both exist and are non-empty.
            JSONObject jsonObject = new JSONObject(response.getExtendInfo());
            try {
                String codeId = jsonObject.getString("codeId");
                String codeValue = jsonObject.getString("codeValue");
                if (!TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(codeValue)) {
                    user.setRecovery_id(codeId);
                    user.setRecovery_code(codeValue);
                }
            } catch (JSONException e) {

            }
            //获取返回扩展字段信息
            String loginInfo = (String) response.getExtendInfo().get("logininfo");
            if (!TextUtils.isEmpty(loginInfo)) {
                Gson gson = new Gson();
                LoginInfo info = gson.fromJson(loginInfo, LoginInfo.class);
                if (!TextUtils.isEmpty(info.getEmail())) {
                    user.setEmailOrPhone(info.getEmail());
                }
                //设置手机号
                if (!TextUtils.isEmpty(info.getPhone())) {
                    // This runs after the email check, so when both are present the phone number
                    // is the value kept.
                    user.setEmailOrPhone(info.getPhone());
                }
                // A missing account sets the username to an empty string rather than null.
                if (TextUtils.isEmpty(info.getAccount())) {
                    user.setUsername("");
                } else {
                    user.setUsername(info.getAccount());
                }

                //更正渠道相关的信息
                if (!TextUtils.isEmpty(info.getChannel())) user.setChannel(info.getChannel());
                if (!TextUtils.isEmpty(info.getChannelUid())) user.setChannelUid(info.getChannelUid());
            }
            user.setExtendInfo(response.getExtendInfo());
        }
        return user;
    }
}
