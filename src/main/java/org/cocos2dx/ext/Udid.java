/*
 * Produces and keeps a per-install device identifier, and offers device-fingerprint and
 * emulator-check helpers. getUid looks in three stores in turn: the system setting "uuid", the
 * "md5" entry of the ".loginfo" preferences and, above API 22, a file on external storage named
 * after the package. It only generates a new id when all three are empty, then writes it to the
 * preferences, and under the new scheme also to that file. The new scheme is a random UUID plus
 * model, board and build ID with an emulator prefix; the old one uses the telephony device ID, the
 * Wi-Fi MAC or random hex. checkNeedSaveUid copies an existing id to the external file once
 * storage permission is granted, and every store goes through Jni.getGameActivity(), so that
 * activity must exist first.
 */
package org.cocos2dx.ext;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.UtilOld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.dalvaria.IF.IF;
import org.dalvaria.util.GameContext;

/**
 * 设备唯一标识的生成与存储
 */
public class Udid {

    /**
     * Set to true by getUid only on the path that generates a fresh id because every store was
     * empty; nothing in this class ever sets it back to false.
     */
    public static boolean isNewInstallDevice = false;

    private static final String KEY_UUID = "uuid";
    private static final String logTag = "ZgirlsUdid";
    /**
     * Because this is a false constant, debugLog writes nothing; set it to true to trace the id
     * lookup in logcat under logTag.
     */
    private static final boolean openLog = false;
    /**
     * Paths probed by CheckEmulatorFiles; the existence of any single one is treated as proof of
     * an emulator.
     */
    private static String[] known_files = {"/sys/qemu_trace", "/system/bin/qemu-props"};

    /**
     * 从系统设置中读取uuid，没有则返回空串
     */
    private static String getUuid() {
        String uuid = Settings.System.getString(Jni.getGameActivity().getContentResolver(), KEY_UUID);
        // A missing setting comes back as null and is turned into an empty string, so callers can
        // test it with TextUtils.isEmpty and never see null.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        debugLog("getUuid:" + uuid);
        return uuid;
    }

    /**
     * 从本地SharedPreferences读取保存过的uid
     */
    private static String getReUid() {
        // This is the same file and key that saveUid writes, so it returns the last id getUid
        // generated, or an empty string if none was ever saved.
        SharedPreferences shared = Jni.getGameActivity().getSharedPreferences(".loginfo", Context.MODE_PRIVATE);
        String uid = shared.getString("md5", "");
        debugLog("getReUid:" + uid);
        return uid;
    }

    /**
     * 从外部存储 /system/identity/包名 文件读取uuid
     */
    private static String getUuidNewFromSdCard() {
        String uuid = "";
        int permission = ContextCompat.checkSelfPermission(Jni.getGameActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            debugLog("user has the permission READ_EXTERNAL_STORAGE!");
            String root = Environment.getExternalStorageDirectory().getPath();
            // This is the exact path that saveNewUuidToSDCard writes. It lies outside the app's
            // private data, so it is a separate store from the preferences.
            String file = root + "/system/identity/" + Jni.getGameActivity().getPackageName();
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized from available() and filled by one read. Any exception
                // leaves uuid as an empty string; the exception is only logged.
                byte[] buf = new byte[in.available()];
                in.read(buf);
                uuid = new String(buf);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                debugLog(e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                debugLog(e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Throwable throwable) {
                    debugLog(throwable.getMessage());
                }
            }
        } else {
            debugLog("user not has the permission READ_EXTERNAL_STORAGE!");
        }
        debugLog("getUuidNewFromSdCard:" + uuid);
        return uuid;
    }

    /**
     * Null or empty ids are skipped. commit writes synchronously, and any exception it throws is
     * logged and swallowed.
     */
    private static void saveUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            SharedPreferences shared = Jni.getGameActivity().getSharedPreferences(".loginfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("md5", uid);
            try {
                editor.commit();
                debugLog("saveUid:" + uid);
            } catch (Exception e) {
                debugLog(e.getMessage());
            }
        }
    }

    /**
     * Returns false only for a null id and true otherwise, whatever the outcome of the write;
     * neither caller in this class reads the result.
     */
    private static boolean saveNewUuidToSDCard(String uuid) {
        if (uuid == null) {
            return false;
        }
        debugLog("saveNewUuidToSDCard:" + uuid);
        int permission = ContextCompat.checkSelfPermission(Jni.getGameActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            debugLog("have WRITE_EXTERNAL_STORAGE");
            String packageName = Jni.getGameActivity().getPackageName();
            String phoneFile = Environment.getExternalStorageDirectory().getPath();
            File dir = new File(phoneFile + "/system/identity");
            if (!dir.exists()) {
                // mkdirs also creates missing parent folders. Its result is not checked; if the
                // folder still doesn't exist, the open below throws FileNotFoundException instead.
                dir.mkdirs();
            }
            File file = new File(dir.getPath(), packageName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Overwrites any earlier content with the id in the default charset. Both catch
                // blocks delete the file, so a later read never returns a partly written id.
                out.write(uuid.getBytes());
            } catch (FileNotFoundException e) {
                file.delete();
                e.printStackTrace();
                debugLog(e.getMessage());
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
                debugLog(e.getMessage());
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Throwable throwable) {
                    debugLog(throwable.getMessage());
                }
            }
        } else {
            debugLog("have no WRITE_EXTERNAL_STORAGE");
        }
        return true;
    }

    /**
     * Example on API 23 after a fresh install: the setting, the preferences and the file are all
     * empty, so isNewInstallDevice becomes true. generateUUIDNew's result is then written to the
     * file and to the preferences, and the next launch returns it from getReUid. A non-empty
     * system setting wins, and nothing is written back in that case.
     */
    public static String getUid() {
        String uuid = getUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = getReUid();
            // The external file is read only under the new scheme. An id found there is returned
            // but not copied into the preferences, so later calls read the file again.
            if (TextUtils.isEmpty(uuid) && useNewUuid()) {
                uuid = getUuidNewFromSdCard();
            }
            if (TextUtils.isEmpty(uuid)) {
                isNewInstallDevice = true;
                if (useNewUuid()) {
                    uuid = generateUUIDNew(Jni.getGameActivity());
                    saveNewUuidToSDCard(uuid);
                } else {
                    uuid = generateUUID(Jni.getGameActivity());
                }
                saveUid(uuid);
            }
        }
        return uuid;
    }

    /**
     * Returns the fixed text "uuid" on every device; nothing is read from storage.
     */
    public static String getUidForCpb() {
        return "uuid";
    }


    public static String getAccountManagerInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.toString();
    }


    /**
     * A null Build.SERIAL gives an empty string, and any exception gives "error".
     */
    public static String getSerialId() {
        String serId = "";
        try {
            String serialId = Build.SERIAL;
            if (serialId != null) {
                serId = serialId;
            }
        } catch (Exception e) {
            serId = "error";
        }
        return serId;
    }

    /**
     * Joins the fields with a trailing space after each, including the last. Any exception, such
     * as a missing activity from GameContext, yields "error" instead of a partial string.
     */
    public static String getDeviceInfo() {
        String deviceInfo = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            GameContext.getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
            StringBuffer stringBuffer = new StringBuffer();
            deviceInfo = stringBuffer
                    .append(Build.BOARD + " ")
                    .append(Build.HARDWARE + " ")
                    .append(Build.BRAND + " ")
                    .append(Build.CPU_ABI + " ")
                    .append(Build.CPU_ABI2 + " ")
                    .append(Build.DEVICE + " ")
                    .append(Build.MANUFACTURER + " ")
                    .append(Build.SERIAL + " ")
                    .append(Build.PRODUCT + " ")
                    .append(dm.widthPixels + " ")
                    .append(dm.heightPixels + " ")
                    .append(dm.densityDpi + " ")
                    .append(Build.FINGERPRINT + " ")
                    .append(Build.MANUFACTURER + " ")
                    .append(Build.MODEL + " ")
                    .toString();
        } catch (Exception e) {
            deviceInfo = "error";
        }

        return deviceInfo;
    }

    /**
     * Reads only Build constants. generateUUIDNew calls this first and runs the file probe only
     * when this returns false.
     */
    public static Boolean CheckEmulatorBuild() {
        try {
            String board = Build.BOARD;
            String brand = Build.BRAND;
            String device = Build.DEVICE;
            String hardware = android.os.Build.HARDWARE;
            String deviceModel = Build.MODEL;
            String product = Build.PRODUCT;
            String serialId = Build.SERIAL;
            // One match is enough to report an emulator. A null, empty or unknown serial also counts
            // where apps can still read it (before Android 8), and any exception thrown here is
            // treated as an emulator too.
            if (board.equals("unknown") ||
                    brand.equals("generic") ||
                    device.equals("generic") ||
                    deviceModel.equals("sdk") ||
                    product.equals("sdk") ||
                    hardware.equals("goldfish") ||
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (serialId == null ||
                    serialId.equals("unknown") ||
                    serialId.isEmpty())) ||
                    Build.FINGERPRINT.startsWith("generic") ||
                    Build.FINGERPRINT.toLowerCase().contains("vbox") ||
                    Build.FINGERPRINT.toLowerCase().contains("test-keys") ||
                    Build.MODEL.contains("google_sdk") ||
                    Build.MODEL.contains("Emulator") ||
                    Build.MODEL.contains("Android SDK built for x86") ||
                    Build.MANUFACTURER.contains("Genymotion") ||
                    (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                    "google_sdk".equals(Build.PRODUCT)) {
                Log.v("Result:", "Find Emulator by EmulatorBuild!");
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        Log.v("Result:", "Not Find Emulator by EmulatorBuild!");
        return false;
    }

    public static Boolean CheckEmulatorFiles() {
        // Returns on the first path that exists, so the order of known_files only changes which
        // log line is reached, not the result.
        for (int i = 0; i < known_files.length; i++) {
            String file_name = known_files[i];
            File qemu_file = new File(file_name);
            if (qemu_file.exists()) {
                Log.v("Result:", "Find Emulator Files!");

                return true;
            }
        }
        Log.v("Result:", "Not Find Emulator Files!");

        return false;
    }

    /**
     * 根据设备信息生成的MD5形式UUID
     *
     * @return
     */
    public static String generateHighVersionUUID() {
        // Falls back to "empty" if anything throws, including a missing activity. The fields are
        // joined with no separators before hashing, so the same device and screen metrics always
        // produce the same digest.
        String uuidAndroid5 = "empty";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            GameContext.getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
            StringBuffer stringBufferAndroid5 = new StringBuffer();
            stringBufferAndroid5.append(Build.BOARD)
                    .append(Build.BRAND)
                    .append(Build.CPU_ABI)
                    .append(Build.CPU_ABI2)
                    .append(Build.DEVICE)
                    .append(Build.MANUFACTURER)
                    .append(Build.SERIAL)
                    .append(Build.PRODUCT)
                    .append(dm.widthPixels)
                    .append(dm.heightPixels)
                    .append(dm.densityDpi);
            uuidAndroid5 = UtilOld.md5(stringBufferAndroid5.toString());
            System.out.println("zym generateUUID deviceid: " + uuidAndroid5);
        } catch (Exception e) {
            System.out.println("zym generateUUID " + e.toString());
        }
        return uuidAndroid5;
    }

    /**
     * A non-blank value already stored under "uuid" in the "xcuuid" preferences is returned at
     * once, and no new one is built.
     */
    private static String generateUUID(Context context) {
        String uuid = "";
        SharedPreferences sp = context.getSharedPreferences("xcuuid", Context.MODE_PRIVATE);
        if (sp != null && sp.getString(KEY_UUID, "") != null && sp.getString(KEY_UUID, "").trim().length() > 0) {
            return sp.getString(KEY_UUID, "");
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId can throw, for example without the phone-state permission; the exception
            // is swallowed and uuid stays empty.
            uuid = tm.getDeviceId();
        } catch (Exception e) {
            //uuid不一定能获取到
        }
        // A random UUID without dashes has 32 hex characters; only the first 15 are kept as the
        // fallback.
        String tmpId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
        String macAddress = getMacAddr(context);
        if (macAddress != null) {
            // Removes dots and colons, so a1:b2:c3:d4:e5:f6 becomes a1b2c3d4e5f6.
            macAddress = macAddress.replaceAll("\\.|:", "");
        }
        // Four outcomes. Device ID ABC with a usable MAC gives ABC-a1b2c3d4e5f6, and ABC without
        // one gives ABC plus a dash and tmpId. With no device ID the result is a dash followed by
        // the MAC, or tmpId alone.
        if (uuid != null && !TextUtils.isEmpty(uuid.trim())) {
            if (macAddress != null && !TextUtils.isEmpty(macAddress) && !"000000000000".equals(macAddress)) {
                uuid = uuid + "-" + macAddress;
            } else {
                uuid = uuid + "-" + tmpId;
            }
        } else {
            if (macAddress != null && !TextUtils.isEmpty(macAddress) && !"000000000000".equals(macAddress)) {
                uuid = "-" + macAddress;
            } else {
                uuid = tmpId;
            }
        }
        return uuid;
    }

    //32位UUID + 设备信息 + 是否模拟器标记
    private static String generateUUIDNew(Context context) {
        debugLog("generateUUIDNew 1");
        // Starts from 32 hex characters. getDeviceInfoForUUID concatenates Build fields, so the
        // block below usually runs and the comma-joined device part is added.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        debugLog("generateUUIDNew 2 " + uuid);
        //设备信息，这个是UUID第一次创建时的设备信息
        String deviceInfo = getDeviceInfoForUUID();
        if (!TextUtils.isEmpty(deviceInfo)) {
            uuid += "," + deviceInfo.replaceAll(" ", "");
            boolean build = false;
            boolean files = false;
            try {
                // The file probe runs only when the build check fails, so at most one prefix is
                // added. An example result is emula_ followed by the 32 hex characters, a comma,
                // and then model, board and build ID.
                build = CheckEmulatorBuild();
                if (!build) {
                    files = CheckEmulatorFiles();
                }
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
            if (build) {
                uuid = "emula_" + uuid;
            }
            if (files) {
                uuid = "filemula_" + uuid;
            }
            debugLog("generateUUIDNew 3 " + uuid);
        }
        return uuid;
    }

    /**
     * No null checks are made here; generateUUID handles a null MAC string it gets back.
     */
    public static String getMacAddr(Context context) {
        WifiManager wifiMng = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Hashes the text's bytes in the default charset and returns the digest as lowercase hex, or
     * an empty string if SHA-1 is unavailable.
     */
    public static String SHA1(String text) {
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("SHA-1");
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            return toHexString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toHexString(byte[] b) {
        if (b == null) {
            return null;
        }

        StringBuilder result = new StringBuilder(2 * b.length);

        for (int i = 0; i < b.length; i++) {
            // The mask turns a signed byte into 0–255, so -1 becomes ff. A single digit such as a
            // (for 10) is padded to 0a below, which gives exactly two characters per byte.
            String hex = Integer.toString(b[i] & 0xff, 16);

            if (hex.length() == 1) {
                // could use a for loop, but we're only dealing with a single
                // byte
                hex = "0" + hex;
            }
            result.append(hex);
        }

        return result.toString();
    }

    /**
     * 判断使用老方式生成UUID还是新方式生成UUID
     *
     * @return true表示新方式
     */
    private static boolean useNewUuid() {
        // LOLLIPOP_MR1 is API 22, so the new scheme applies from API 23 on, where storage
        // permissions are granted at runtime.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        } else {
            debugLog("useNewUuid");
            return true;
        }
    }

    /**
     * Model, board and build ID are appended with no separators between them.
     */
    private static String getDeviceInfoForUUID() {
        StringBuilder builder = new StringBuilder();
        //设备名
        builder.append(Build.MODEL);
        //主板信息
        builder.append(Build.BOARD);
        //构建ID
        builder.append(Build.ID);
        return builder.toString();
    }

    public static boolean checkNeedRequestExternalStoragePermission() {
        // Returns true only when the new scheme applies and
        // IF.isExternalStoragePermissionAvailable() returns false.
        if (useNewUuid() && !IF.isExternalStoragePermissionAvailable()) {
            debugLog("checkNeedRequestExternalStoragePermission not Need");
            return true;
        }
        debugLog("checkNeedRequestExternalStoragePermission Need");
        return false;
    }

    /**
     * 把已有的uid保存到sdcard上
     * 此方法在被授予读写权限后调用
     */
    public static void checkNeedSaveUid() {
        // As in getUid, the system setting is preferred over the preferences. If neither holds an
        // id, nothing is written, so a first id has to come from getUid.
        if (useNewUuid()) {
            String uuid = getUuid();
            if (TextUtils.isEmpty(uuid)) {
                uuid = getReUid();
            }
            if (!TextUtils.isEmpty(uuid)) {
                debugLog("after get WRITE_EXTERNAL_STORAGE:" + uuid);
                saveNewUuidToSDCard(uuid);
                Native.nativeResetDeviceId();
            }
        }
    }

    private static void debugLog(String content) {
        // Because openLog is a false constant, this branch never runs unless that field is
        // changed.
        if (openLog) {
            Log.e(logTag, content);
        }
    }
}
