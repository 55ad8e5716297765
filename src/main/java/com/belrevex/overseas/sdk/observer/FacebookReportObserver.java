/*
 * Forwards event reports to Facebook App Events through FacebookReflectUtil and logs each sent
 * event as JSON. It registers with the subject on construction and fills in the AbstractObserver
 * hooks: eventArgMap picks the SDK events and the argument keys each one keeps, eventArgNameMap
 * renames keys to Facebook names or lower-cases unknown ones, and putExtraData adds fixed values.
 */
package com.belrevex.overseas.sdk.observer;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.model.EventReportChannel;
import com.belrevex.overseas.sdk.reflection.FacebookReflectUtil;
import com.belrevex.overseas.sdk.util.FormatUtil;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class FacebookReportObserver extends AbstractObserver {
    /**
     * Several keys share a target: ITEM_ID and TUTORIAL_COMPLETE both become CONTENT_ID, and
     * SUCCESS and EVENT_SUCCESS both become SUCCESS.
     */
    private HashMap<String, String> eventArgNameMap = new HashMap<String, String>() {
        {
            put("LEVEL", "LEVEL");
            put("CURRENCY", "CURRENCY");
            put("DESCRIPTION", "DESCRIPTION");
            put("ITEM_ID", "CONTENT_ID");
            put("CONTENT_TYPE", "CONTENT_TYPE");
            put("ITEM_NUMBER", "NUM_ITEMS");
            put("PLATFORM", "REGISTRATION_METHOD");
            put("TUTORIAL_COMPLETE", "CONTENT_ID");
            put("SUCCESS", "SUCCESS");
            put("EVENT_SUCCESS", "SUCCESS");
            put("REACH_LEVEL", "REACH_LEVEL");

            put("ZONE_ID", "server_id");
            put("ZONE_NAME", "server_name");
            put("ROLE_ID", "role_id");
            put("ROLE_NAME", "role_name");
            put("ROLE_LEVEL", "fb_level");
            put("VIP", "vip");
            put("2", "enter_server");
            put("4", "fb_mobile_complete_registration");
            put("5", "fb_mobile_level_achieved");
            put("6", "choose_server");
            put("7", "choose_role");
            put("8", "to_purchase");
            put("9", "custom");

        }
    };

    /**
     * Keys mix internal event names with Facebook names such as fb_mobile_level_achieved. Each
     * list holds the argument keys that are kept: an empty list, as for LOGIN, keeps none, while
     * an event not listed keeps all.
     */
    private HashMap<String, List<String>> eventArgMap = new HashMap<String, List<String>>() {
        {

            put("fb_mobile_level_achieved", new ArrayList<String>() {
                {
                    add("fb_level");
                }
            });
            put("fb_mobile_complete_registration", new ArrayList<String>() {
                {
                    add("fb_registration_method");
                }
            });
            put("TO_PURCHASE", new ArrayList<String>() {
                {
                    add("EVENT_SUCCESS");
                }
            });
            put("COMPLETED_REGISTRATION", new ArrayList<String>() {
                {
                    add("PLATFORM");
                }
            });
            put("COMPLETE_BEGINNER_GUIDE", new ArrayList<String>() {
                {
                    add("EVENT_SUCCESS");
                    add("TUTORIAL_COMPLETE");
                }
            });
            put("PURCHASED", new ArrayList<String>() {
                {
                    add("ITEM_NUMBER");
                    add("CONTENT_TYPE");
                    add("ITEM_ID");
                    add("CURRENCY");
                }
            });
            put("UNLOCKED_ACHIEVEMENT", new ArrayList<String>() {
                {
                    add("DESCRIPTION");
                }
            });
            put("TO_LEVEL", new ArrayList<String>() {
                {
                    add("REACH_LEVEL");
                }
            });
            put("FRIST_CHARGE", new ArrayList<String>());
            put("CREATE_ROLE", new ArrayList<String>());
            put("OPEN_APP", new ArrayList<String>());
            put("UPDATE_COMPLETED", new ArrayList<String>());
            put("ENTER_SERVER", new ArrayList<String>());
            put("LOGIN", new ArrayList<String>());
        }
    };
    private Subject subject;
    private Gson gson = new Gson();

    public FacebookReportObserver(Subject subject) {
        this.subject = subject;
        subject.addObserver(this);
    }

    @Override
    protected String getChannelName() {
        return EventReportChannel.FACEBOOK.toString().toUpperCase(Locale.ENGLISH);
    }

    @Override
    protected boolean hasEventArg(String eventName, String keyName) {
        // A single lookup stands in for a containsKey check; an event that is missing allows every
        // key.
        List<String> eventArgs = eventArgMap.get(eventName);
        return eventArgs == null || eventArgs.contains(keyName);
    }

    @Override
    protected String convertEventArgName(String eventArgName) {
        if (eventArgNameMap.containsKey(eventArgName)) {
            return eventArgNameMap.get(eventArgName);
        } else {
            // Unmapped keys are lower-cased with the English locale, so SCORE becomes score.
            return eventArgName.toLowerCase(Locale.ENGLISH);
        }
    }

    @Override
    protected void reportEvent(String eventName, TreeMap<String, String> eventArgMap) {
        FacebookReflectUtil.getInstance().logEvent(eventName, eventArgMap);
        // Gson serialises the TreeMap, so the logged keys appear in sorted order.
        LogUtil.logEvent("facebook event:" + eventName + ",eventArgMap" + gson.toJson(eventArgMap));
    }

    @Override
    protected boolean isSdkEvent(String eventName) {
        return eventArgMap.containsKey(eventName);
    }

    @Override
    protected void putExtraData(String eventName, TreeMap<String, String> argMap) {
        // These constants are put for every event, overwriting any value the caller gave; by
        // hasEventArg, only TO_PURCHASE, COMPLETE_BEGINNER_GUIDE and unlisted events accept
        // EVENT_SUCCESS.
        argMap.put("CONTENT_TYPE", "product");
        argMap.put("TUTORIAL_COMPLETE", "tutorialComplete");
        argMap.put("EVENT_SUCCESS", "1");
        // A SUCCESS value from the caller is passed to FormatUtil.checkIntegerBoolean only when it
        // is present.
        if (argMap.containsKey("SUCCESS")) {
            FormatUtil.checkIntegerBoolean(argMap, "SUCCESS", false);
        }
        // Among listed events, only fb_mobile_complete_registration lists fb_registration_method,
        // so only it gets the method "game". Unlisted events accept every key and get it as well.
        if (hasEventArg(eventName, "fb_registration_method")) {
            argMap.put("fb_registration_method", "game");
        }
    }
}
