/*
 * Reads the build's product id, channel, server URLs and third-party keys with Gson from a JSON
 * asset into one shared object. load must run before getInstance, which returns null until then.
 * Later load calls keep the first object and do not read the file again.
 */
package com.belrevex.overseas.sdk.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.Map;

/**
 * The build's settings, read once from assets/build_package_info.json.
 */
public class BuildPackageInfo {
    private static BuildPackageInfo instance;

    private Integer productId;
    private Integer channelId;
    private String channel;
    private String accessOpenApiUrl;
    private String biCollectUrl;
    /**
     * Gson leaves this null when the JSON has no thirdInfo key.
     */
    private Map<String, String> thirdInfo;

    public static BuildPackageInfo getInstance() {
        return instance;
    }

    public static void load(Context context) {
        if (instance == null) {
            // The asset is decoded as UTF-8, and try-with-resources closes the reader whether or
            // not parsing succeeds.
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("build_package_info.json"), "UTF-8")) {
                instance = new Gson().fromJson(reader, BuildPackageInfo.class);
            } catch (Exception e) {
                // A missing or unparsable asset throws IllegalStateException carrying the file
                // name and the cause, and instance stays null.
                throw new IllegalStateException("assets/build_package_info.json", e);
            }
        }
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public String getBiCollectUrl() {
        return biCollectUrl;
    }

    public Map<String, String> getThirdInfo() {
        return thirdInfo;
    }
}
