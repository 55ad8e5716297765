package org.telegram.messenger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the Telegram UI's NotificationCenter: observers by event id, called on post.
 */
public class NotificationCenter {
    public static final int messagesDidLoaded = 1;
    public static final int didReceivedNewMessages = 2;
    public static final int dialogsNeedReload = 3;
    public static final int chatSearchResultsLoading = 4;
    public static final int updateRedPacketStatus = 5;
    public static final int updateRedPacketNum = 6;
    public static final int viewNeedRefresh = 7;
    public static final int clickKickOutAlertView = 8;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static final NotificationCenter instance = new NotificationCenter();
    private final HashMap<Integer, ArrayList<NotificationCenterDelegate>> observers = new HashMap<>();

    public static NotificationCenter getInstance() {
        return instance;
    }

    /**
     * Calls observers at once, on the calling thread, from a copy of the list; Telegram's version
     * can hold posts back while animations run, which this stub never does.
     */
    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null)
            for (NotificationCenterDelegate observer : new ArrayList<>(list))
                observer.didReceivedNotification(id, args);
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null)
            observers.put(id, list = new ArrayList<>());
        if (!list.contains(observer))
            list.add(observer);
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null)
            list.remove(observer);
    }
}
