/*
 * Is the base for device-identifier providers, whose subclasses implement init with an
 * OaidAccessCallback and getDeviceIds. The static OnIdsAvalid takes their results. When isSupport
 * is true and oaid is non-empty, it sets a URL-encoded "oaid" header. It also extends an existing
 * "extra" header with the identifiers, once only.
 */
package com.belrevex.open.fastaccess.channel.msa;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.net.URLEncoder;

public abstract class MiitInterface {

	public abstract void init(Context context, OaidAccessCallback oaidCallback);

	public abstract void getDeviceIds(Context context);

	public static void OnIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid, String msg) {
		if(isSupport && !TextUtils.isEmpty(oaid)) {
			try {
				AccessHttpService.putHeader("oaid", URLEncoder.encode(oaid, "utf-8"));
				StringBuilder stringBuilder = new StringBuilder();
				String extra = AccessHttpService.getHeaders().get("extra");
				// When the "extra" header is missing or empty, only the "oaid" header is written
				// and no extra text is added.
				if (!TextUtils.isEmpty(extra)) {
					// The check for "oaid" stops repeated callbacks from appending twice. For
					// example, extra "a:1", oaid "X", empty vaid and aaid "Y" give
					// "a:1,oaid:X,aaid:Y".
					if (!extra.contains("oaid")) {
						if (!TextUtils.isEmpty(oaid))
							stringBuilder.append(",").append("oaid:").append(URLEncoder.encode(oaid, "utf-8"));
						if (!TextUtils.isEmpty(vaid))
							stringBuilder.append(",").append("vaid:").append(URLEncoder.encode(vaid, "utf-8"));
						if (!TextUtils.isEmpty(aaid))
							stringBuilder.append(",").append("aaid:").append(URLEncoder.encode(aaid, "utf-8"));
						AccessHttpService.putHeader("extra", extra + stringBuilder);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
