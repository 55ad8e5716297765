package org.dalvaria.IF;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls into the engine's network layer. Every native method is implemented by the native library "game";
 * the dictionaries are the engine's, known here by their handles.
 */
public class Net {
    /** Turns NetAdvanced's responses into engine dictionaries off the socket thread, in arrival order. */
    public static final ExecutorService ParseResponsePool = Executors.newSingleThreadExecutor();

    public static native void logout();

    public static native void disconnect();

    public static native void transportMailInfo(String mailString, boolean dialogueMode);

    public static native long nativeCCDictionary();

    public static native void nativeAddStringToCCDictionary(long dict, String key, String value);

    public static native void nativeAddCCObjectToCCDictionary(long dict, String key, long value);

    public static native void nativeConvertSFSObjectBinaryToCCDictionary(byte[] data, long dict);

    public static native void nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(byte[] data, long dict);

    public static native void nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(ByteBuffer data, int length, long dict);

    public static native void nativeConnectMode(String mode);

    /** A new dictionary of the object's values: nested objects as dictionaries, the others as text; empty for null. */
    public static long sfsObjectToCCDictionary(ISFSObject obj) {
        long dict = nativeCCDictionary();
        if (obj != null) {
            for (String key : obj.getKeys()) {
                Object value = obj.get(key);
                if (value instanceof ISFSObject)
                    nativeAddCCObjectToCCDictionary(dict, key, sfsObjectToCCDictionary((ISFSObject) value));
                else
                    nativeAddStringToCCDictionary(dict, key, String.valueOf(value));
            }
        }
        return dict;
    }
}
