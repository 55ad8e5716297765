/*
 * Forwards event reports to Adjust. It registers itself with the subject on construction and fills
 * in the AbstractObserver hooks: isSdkEvent and hasEventArg choose events and argument keys,
 * convertEventArgName renames keys, putExtraData adds device and user fields, and reportEvent
 * sends the map through AdjustReflectUtil.
 */
package com.belrevex.overseas.sdk.observer;

import OpenUDID.OpenUDID_manager;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.model.EventReportChannel;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class AdjustReportObserver extends AbstractObserver{
    /**
     * Maps internal argument keys to the names sent to Adjust; keys not listed here pass through
     * unchanged. For example, DEVICE_ID becomes bi_device_id, while DESCRIPTION is sent as is.
     */
    private HashMap<String, String> eventArgNameMap = new HashMap<String, String>() {
        {
            put("LEVEL", "ADJUST_REPORT_LEVEL");
            put("DEVICE_ID", "bi_device_id");
            put("GPS_ADID", "bi_gps_adid");
            put("UID", "uid");
        }
    };
    /**
     * Lists, per event, which argument keys are kept; an event missing from this map keeps every
     * key and is not treated as an SDK event. Only LEVEL_UP also keeps LEVEL, and
     * UNLOCKED_ACHIEVEMENT keeps only DESCRIPTION.
     */
    private HashMap<String, List<String>> eventArgMap = new HashMap<String, List<String>>() {
        {
            put("OPEN_APP", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
            put("COMPLETED_REGISTRATION", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
            put("UPDATE_COMPLETED", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });

            put("ENTER_SERVER", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
            put("CREATE_ROLE", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
            put("COMPLETE_BEGINNER_GUIDE", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
            put("TO_PURCHASE", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });

            put("LEVEL_UP", new ArrayList<String>() {
                {
                    add("LEVEL");
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
            put("LOGIN", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
            put("UNLOCKED_ACHIEVEMENT", new ArrayList<String>() {
                {
                    add("DESCRIPTION");
                }
            });
            put("FRIST_CHARGE", new ArrayList<String>() {
                {
                    add("DEVICE_ID");
                    add("GPS_ADID");
                    add("UID");
                }
            });
        }
    };

    private Subject subject;

    public AdjustReportObserver(Subject subject) {
        this.subject = subject;
        subject.addObserver(this);
    }

    @Override
    public String getChannelName() {
        // Upper-cased with the English locale so the channel name does not change with the device
        // locale.
        return EventReportChannel.ADJUST.toString().toUpperCase(Locale.ENGLISH);
    }

    @Override
    protected boolean hasEventArg(String eventName, String keyName) {
        // True for any key of an unlisted event; for a listed event, only keys in its list pass.
        // For example, (LOGIN, LEVEL) gives false and (LEVEL_UP, LEVEL) gives true.
        return !eventArgMap.containsKey(eventName) || eventArgMap.get(eventName).contains(keyName);
    }

    @Override
    protected String convertEventArgName(String eventArgName) {
        if (eventArgNameMap.containsKey(eventArgName)) {
            return eventArgNameMap.get(eventArgName);
        } else {
            return eventArgName;
        }
    }

    @Override
    protected void reportEvent(String eventName, TreeMap<String, String> eventArgMap) {
        // When AdjustReflectUtil has no instance, the event is dropped without an error.
        if (AdjustReflectUtil.getInstance() != null) {
            AdjustReflectUtil.getInstance().Adjust_trackEvent(eventName, eventArgMap);
        }
    }

    @Override
    protected boolean isSdkEvent(String eventName) {
        return eventArgMap.containsKey(eventName);
    }

    @Override
    protected void putExtraData(String eventName, TreeMap<String, String> argMap) {
        String deviceId = null;
        String uid = null;
        // The device ID stays null until OpenUDID is initialized.
        if (OpenUDID_manager.isInitialized()) {
            deviceId = OpenUDID_manager.getOpenUDID();
        }
        // No user is known yet before the first login
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
            uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid() + "";
        }
        // All three keys are put even when their value is null, using the internal names that
        // convertEventArgName maps to bi_device_id, bi_gps_adid and uid.
        argMap.put("DEVICE_ID", deviceId);
        argMap.put("GPS_ADID", HLSdk.googleADID);
        argMap.put("UID", uid);
    }
}
