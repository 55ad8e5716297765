/*
 * Holds one account's identity, token, contact details and recovery data as a Serializable bean,
 * and answers whether the account is logged in and whether the contact field chosen by
 * HLSdk.isPhone is filled.
 */
package com.belrevex.overseas.sdk.model;

import android.app.Activity;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class User implements Serializable {
	private Long uid;
	private String channelUid;
	private String channel;
	private String username;
	private String access_token;
	private String device_id;

	private String email;
	private String phone;
	private String nikeName;

    private String recovery_id;
    private String recovery_code;

    /**
     * Starts as an empty map, but setExtendInfo can replace it with null; when a User is
     * serialized, every value stored here must itself be serializable or serialization fails.
     */
    private Map<String,Object> extendInfo = new HashMap<>();

    public User() {
    }

	/**
	 * The third argument is stored as username; nikeName stays null.
	 */
	public User(Long userId, String accessToken, String nickName) {
		this.uid = userId;
		this.access_token = accessToken;
		this.username = nickName;
	}

	@Override
	public String toString() {
		return "帐号信息：" + "\n" + "uid=" + uid + "\nchannel=" + channel
				+ "\naccessToken=" + access_token + "\nusername=" + username
				+ "\nchannelUid=" + channelUid + "\nUDID=" + device_id;
	}


    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Stores the value into exactly one field: phone when Util.checkPhone accepts it, otherwise
     * email; the other field keeps whatever it held.
     */
    public void setEmailOrPhone(String emailOrPhone) {
        if (Util.checkPhone(emailOrPhone)) {
            phone = emailOrPhone;
        } else {
            this.email = emailOrPhone;
        }
    }

    /**
     * Checks only phone when HLSdk.isPhone(activity) is true and only email otherwise, so an
     * account with just an email returns false on the phone branch. Returns true only when the
     * checked field is non-null and non-empty.
     */
    public boolean isBindEmailOrPhone(Activity activity){
        if (HLSdk.isPhone(activity)) {
            if (phone == null || phone.length() <= 0) {
                return false;
            }
        } else {
            if (email == null || email.length() <= 0) {
                return false;
            }
        }
        return true;
    }

    public String getPhone() {
        return phone;
    }

	public String getAccess_token() {
		return access_token;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	/**
	 * Returns the same field as getAccess_token.
	 */
	public String getAccessToken() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;

	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

    public String getRecovery_id() {
        return recovery_id;
    }

    public void setRecovery_id(String recovery_id) {
        this.recovery_id = recovery_id;
    }

    public String getRecovery_code() {
        return recovery_code;
    }

    public void setRecovery_code(String recovery_code) {
        this.recovery_code = recovery_code;
    }

    /**
     * A null uid, or any uid of zero or below, counts as not logged in; for example uid 0 gives
     * false and uid 42 gives true.
     */
    public boolean isLoginedUser() {
		if (uid != null && uid > 0) {
			return true;
		}
		return false;
	}

    public Map<String,Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String,Object> extendInfo) {
        this.extendInfo = extendInfo;
    }
}
