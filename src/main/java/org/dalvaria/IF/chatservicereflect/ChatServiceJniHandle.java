package org.dalvaria.IF.chatservicereflect;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The chat's calls into the engine: a call names one of the native methods below and is made by
 * reflection with its arguments.
 */
public class ChatServiceJniHandle {
    public static native void getLatestChatMessage();

    public static native void modifyChatRoomName(String channelId, String name);

    public static native String getNameById(String id);

    public static native String getScienceSharedMsg(String id);

    public static native void quitChatRoom(String channelId);

    public static native void doHostAction(String action, String uid, String name, String attachmentId, boolean returnToChat);

    /** null when no native method has that name. */
    @SuppressWarnings("unchecked")
    public static <T> T excuteJNIMethod(String methodName, Object[] params) {
        for (Method method : ChatServiceJniHandle.class.getDeclaredMethods()) {
            if (Modifier.isNative(method.getModifiers()) && method.getName().equals(methodName)) {
                try {
                    return (T) method.invoke(null, params);
                } catch (ReflectiveOperationException e) {
                    Log.e("ChatServiceJniHandle", methodName, e);
                }
            }
        }
        return null;
    }

    public static void excuteJNIVoidMethod(String methodName, Object[] params) {
        excuteJNIMethod(methodName, params);
    }
}
