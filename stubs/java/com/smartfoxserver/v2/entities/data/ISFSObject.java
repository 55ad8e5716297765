package com.smartfoxserver.v2.entities.data;

import java.util.Set;

/** Stand-in for the SmartFox client's data object: typed values under names. */
public interface ISFSObject {
    Set<String> getKeys();

    /**
     * Raw value here; the library returns an SFSDataWrapper.
     */
    Object get(String key);

    void putUtfString(String key, String value);

    void putShort(String key, short value);

    void putInt(String key, int value);

    void putByteArray(String key, byte[] value);

    void putSFSObject(String key, ISFSObject value);

    String getUtfString(String key);

    Integer getInt(String key);

    byte[] getByteArray(String key);

    ISFSObject getSFSObject(String key);
}
