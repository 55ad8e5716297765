package com.elex.chatservice.model;

import java.util.HashMap;

/**
 * The player (currentUserId), the mail they have open, and the players the chat has met by uid.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    public String currentUserId = "";
    public MailData currentMail = new MailData();
    private final HashMap<String, UserInfo> users = new HashMap<>();

    public static UserManager getInstance() {
        return instance;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public MailData getCurrentMail() {
        return currentMail;
    }

    public UserInfo getCurrentUser() {
        return getUser(currentUserId);
    }

    /** A player met for the first time starts with no alliance and no month card. */
    public UserInfo getUser(String uid) {
        UserInfo user = users.get(uid);
        if (user == null)
            users.put(uid, user = new UserInfo());
        return user;
    }
}
