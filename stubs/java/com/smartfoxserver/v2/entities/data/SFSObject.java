package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for the SmartFox client's data object; it travels to the game server stand-in as Java serialization. */
public class SFSObject implements ISFSObject, Serializable {
    private final Map<String, Object> data = new LinkedHashMap<>();

    public Set<String> getKeys() {
        return data.keySet();
    }

    /**
     * Raw value here, where the library's get returns an SFSDataWrapper.
     */
    public Object get(String key) {
        return data.get(key);
    }

    /**
     * A null key or value is stored here; the library rejects it.
     */
    public void putUtfString(String key, String value) {
        data.put(key, value);
    }

    public void putShort(String key, short value) {
        data.put(key, value);
    }

    public void putInt(String key, int value) {
        data.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        data.put(key, value);
    }

    public void putSFSObject(String key, ISFSObject value) {
        data.put(key, value);
    }

    public String getUtfString(String key) {
        return (String) data.get(key);
    }

    public Integer getInt(String key) {
        return (Integer) data.get(key);
    }

    public byte[] getByteArray(String key) {
        return (byte[]) data.get(key);
    }

    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) data.get(key);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
