/*
 * Gathers device facts (screen size, SDK level, status bar height, storage state, ROM version,
 * hardware identifiers and a root check) and keeps a persistent client id. Values come from Build
 * fields, system services reached through the Application held by AppContext, and system
 * properties read with a getprop child process. The detail map, root result and client id are
 * cached in static fields after their first computation, so they keep those values for the rest of
 * the process. getClientId tries system settings, then a file on shared storage, then one in the
 * app's external files, and generates a UUID only if none gave a value. Each computed id is
 * written back to all three stores through saveClientId.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.net.util.FileHelper;
import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机设备信息
 */
public class DeviceInfo {

    /**
     * Filled once by getDeviceDetail and never rebuilt, so entries such as the MAC address keep
     * the values read on the first call.
     */
    private static Map<String, String> deviceDetails = null;
    /**
     * Three states for isRooted: -1 not yet checked, 1 rooted, 0 not rooted.
     */
    private static int rootCache = -1;
    /**
     * Once it is non-empty, getClientId returns it at once and does not read settings or files.
     */
    private static String clientId;

    /**
     * emui 版本号
     */
    public static String getEmuiVersion() {
        // getProp gives the first line of getprop output, or null when the command fails.
        String emuiVersion = DeviceInfo.getProp("ro.build.version.emui");

        if (!StringUtils.isEmpty(emuiVersion)) {
            return emuiVersion;
        }

        return null;
    }

    /*
     * miui 版本号
     */
    public static String getMiuiVersion() {
        String miuiName = getProp("ro.miui.ui.version.name");

        // The MIUI property is only a presence check. The returned text is built from
        // Build.VERSION.INCREMENTAL, so an incremental of "V12.5.1" gives "MIUI_V12.5.1".
        if (!StringUtils.isEmpty(miuiName)) {
            return "MIUI_" + Build.VERSION.INCREMENTAL;
        }

        return null;
    }

    /**
     * 获取客户端唯一标识
     *
     * @return clientId
     */
    public static String getClientId() {

        if (StringUtils.isNotEmpty(clientId)) {
            return clientId;
        }

        //从系统设置获取
        AppContext appContext = AppContext.getInstance();
        Application application = appContext.getApplication();
        if (SystemSettings.canWriteSettings(application)) {
            // The key is the package name plus ".clientid", for example
            // "com.example.app.clientid". saveClientId writes the same key.
            clientId = SystemSettings.getSystemSetting(application, AppUtil.getPackageName() + ".clientid");
        }

        //从文件获取
        if (StringUtils.isEmpty(clientId)) {
            // The path is <sdcard>/moxi/<name from package>. When storage is not mounted,
            // getSdcardPath returns "" and the path starts with the separator.
            String fileName = DeviceInfo.getSdcardPath() + File.separator + "moxi" + File.separator + StringUtils.toFileName(AppUtil.getPackageName());
            try {
                clientId = FileHelper.read(fileName);
                // Newlines are stripped only when the last one sits past index 0, so "abc\n"
                // becomes "abc".
                if (clientId.lastIndexOf("\n") > 0) {
                    clientId = clientId.replaceAll("\n", "");
                }

            } catch (Exception ee) {
                // Any exception from the read is logged, and the next source is tried.
                Logger.e("read clientid from sdcard failure." + ee.getMessage());
            }
        }

        if (StringUtils.isEmpty(clientId)) {
            String fileName = AppUtil.getExternalFilesPath() + File.separator + StringUtils.toFileName(AppUtil.getPackageName());
            try {
                clientId = FileHelper.read(fileName);
                if (clientId.lastIndexOf("\n") > 0) {
                    clientId = clientId.replaceAll("\n", "");
                }

            } catch (Exception ee) {
                Logger.e("read clientid from sdcard failure." + ee.getMessage());
            }
        }

        if (StringUtils.isEmpty(clientId)) {
            // A new UUID is made only when all three sources left the id empty.
            clientId = StringUtils.generateUuid();
        }

        // The id is saved even when it came from one of the stores, so all three stores are
        // rewritten with the chosen value.
        saveClientId(clientId);

        return clientId;
    }

    /**
     * 获取手机厂商，如：samsung
     *
     * @return manufacturer
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /***
     * 获取设备/手机/设备信息的基本参数
     */
    public static JSONObject getDeviceInfoJson() {

        // The object has keys "screen-height", "screen-width", "sdkversion", "statusbar" and
        // "hasSDCard", plus the cached detail map nested under "deviceDetail".
        JSONObject deviceDetailJson = new JSONObject();
        deviceDetailJson.put("screen-height", DeviceInfo.getScreenHeight());
        deviceDetailJson.put("screen-width", DeviceInfo.getScreenWidth());
        deviceDetailJson.put("sdkversion", getSdkVersion());
        deviceDetailJson.put("statusbar", DeviceInfo.getStatusBarHeight());
        deviceDetailJson.put("hasSDCard", DeviceInfo.isSdcardMounted());
        deviceDetailJson.put("deviceDetail", getDeviceDetail());

        return deviceDetailJson;
    }

    /**
     * A new DisplayMetrics is filled on each call, so getScreenHeight and getScreenWidth each make
     * their own query.
     */
    public static DisplayMetrics getDisplayMetrics() {
        AppContext appContext = AppContext.getInstance();
        Application application = appContext.getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static Map<String, String> getDeviceDetail() {

        if (deviceDetails == null) {
            deviceDetails = new HashMap<>();
            deviceDetails.put("Manufacturer", getManufacturer());
            deviceDetails.put("Brand", Build.BRAND);
            deviceDetails.put("Model", Build.MODEL);
            deviceDetails.put("Android Version", Build.VERSION.RELEASE);
            deviceDetails.put("RomVersion", getRomVersion());
            deviceDetails.put("Product", Build.PRODUCT);
            deviceDetails.put("Cpu Type", Build.CPU_ABI);
            deviceDetails.put("API Level", String.valueOf(Build.VERSION.SDK_INT));
            // maxMemory is in bytes. Dividing by 1024 twice gives whole megabytes, so 268435456
            // becomes "256".
            deviceDetails.put("Heap Size", String.valueOf(Runtime.getRuntime().maxMemory() / 1024 / 1024));
            deviceDetails.put("Mac Address", DeviceInfo.getMacAddress());
            deviceDetails.put("IMEI", DeviceInfo.getImei());
            // Stored as the text "true" or "false".
            deviceDetails.put("Root Access", String.valueOf(DeviceInfo.isRooted()));
        }

        return deviceDetails;
    }

    public static String readDeviceId() {
        String deviceId = "";

        try {
            AppContext appContext = AppContext.getInstance();
            Application application = appContext.getApplication();
            TelephonyManager phoneManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the method returns "". Any exception in this block is
            // swallowed and also leaves "".
            if (PermissionUtil.hasPermission(application, "android.permission.READ_PHONE_STATE")) {
                if ((phoneManager.getDeviceId() != null) && (!phoneManager.getDeviceId().equals(""))) {
                    deviceId = phoneManager.getDeviceId();
                } else {
                    // The slot-0 fallback runs only on API levels M through O inclusive, that is
                    // 23 to 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                            deviceId = phoneManager.getDeviceId(0);
                        }
                    }

                }
            }
        } catch (Exception ee) {
        }

        return deviceId;
    }

    public static String getMacAddress() {
        String macAddress = "";

        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getApplication().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {

            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi != null && wi.getMacAddress() != null) {
                // Colons are removed, so the value is compared and returned as bare hex digits.
                macAddress = wi.getMacAddress().replace(":", "");
            }
        }

        // When the Wi-Fi manager gives nothing, or gives exactly this fixed value, the network
        // interfaces are scanned instead.
        if (StringUtils.isEmpty(macAddress) || macAddress.equalsIgnoreCase("020000000000")) {

            try {
                Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();

                    byte[] mac = networkInterface.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // %02X formats each byte as two unsigned uppercase hex digits, so the byte
                        // -1 appears as "FF:".
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        // Drops the trailing colon, so "AA:BB:" becomes "AA:BB".
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    String address = sb.toString();
                    // Only an interface whose name starts with "wlan0" is used. If none matches,
                    // the earlier value is kept.
                    if (networkInterface.getName().startsWith("wlan0")) {
                        macAddress = address.replace(":", "");
                        break;
                    }
                }
            } catch (SocketException ee) {
            }

        }


        return nullToEmpty(macAddress);
    }

    public static String getRomVersion() {

        //miui
        String miuiVersion = DeviceInfo.getMiuiVersion();
        if (!StringUtils.isEmpty(miuiVersion)) {
            return miuiVersion;
        }

        //emui
        String emuiVersion = DeviceInfo.getEmuiVersion();
        if (!StringUtils.isEmpty(emuiVersion)) {
            return emuiVersion;
        }

        return Build.VERSION.INCREMENTAL;
    }

    public static String getSdcardPath() {
        // Stays "" when isSdcardMounted reports false.
        String path = "";
        // 判断SD卡是否可用
        if (DeviceInfo.isSdcardMounted()) {
            File storageDir = Environment.getExternalStorageDirectory();
            if (storageDir != null) {
                path = storageDir.getAbsolutePath();
            }
        }
        return path;
    }

    public static int getSdkVersion() {
        int sdkVersionInt = 0;
        try {
            sdkVersionInt = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException nfe) {
            sdkVersionInt = 0;
        }
        return sdkVersionInt;
    }

    public static int getScreenHeight() {
        return DeviceInfo.getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return DeviceInfo.getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reflection reads the status_bar_height resource id from the internal R$dimen class,
            // and the app's resources turn it into pixels. Any failure leaves 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            AppContext appContext = AppContext.getInstance();
            Application application = appContext.getApplication();
            statusBarHeight = application.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 读取属性
     */
    public static String getProp(String propName) {
        String line = null;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runs "getprop <name>" as a child process and reads only its first line of output.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // The child process is destroyed in finally, whether or not the read succeeded.
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 获取IMEI
     *
     * @return imei
     */
    public static String getImei() {
        return readDeviceId();
    }

    private static String nullToEmpty(String str) {
        return StringUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 判断SDCard是否可用
     */
    public static Boolean isSdcardMounted() {
        // Returns true when the state is mounted, or when primary external storage is not
        // removable, whatever its state.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    public static boolean isRooted() {
        if (rootCache == 1) {
            return true;
        }
        if (rootCache == 0) {
            return false;
        }

        // A file named "su" in any of these five directories counts as rooted. The first match
        // stores 1 in the cache.
        String[] rootPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};

        try {
            for (String path : rootPaths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    rootCache = 1;
                    return true;
                }
            }
        } catch (Exception ee) {
        }

        // Reached when no path matched or an exception stopped the scan, and the negative result
        // is cached.
        rootCache = 0;
        return false;
    }

    public static void saveClientId(String clientId) {
        //系统设置
        AppContext appContext = AppContext.getInstance();
        Application application = appContext.getApplication();
        // The system setting is written only when canWriteSettings allows it. Otherwise an info
        // line is logged.
        if (SystemSettings.canWriteSettings(application)) {

            try {
                SystemSettings.putSystemSetting(application, AppUtil.getPackageName() + ".clientid", clientId);
            } catch (Exception ee) {
                Logger.e("write clientId to globalData failure." + ee.getMessage());
            }
        } else {
            Logger.i("can't write clientId to globalData.");
        }

        //sdcard
        try {
            // Each of the two file stores has its own try block, so a failure in one does not stop
            // the other.
            String fileName = DeviceInfo.getSdcardPath() + "/moxi/" + StringUtils.toFileName(AppUtil.getPackageName());
            // The file is created before writing; the false flag passed to writeString is used for
            // every store.
            FileHelper.createFile(fileName, true);
            FileHelper.writeString(fileName, clientId, false);
        } catch (Exception ee) {
            Logger.e("write clientId to sdcard failure." + ee.getMessage());
        }

        //appfiles
        try {
            String fileName = AppUtil.getExternalFilesPath() + "/" + StringUtils.toFileName(AppUtil.getPackageName());
            FileHelper.createFile(fileName, true);
            FileHelper.writeString(fileName, clientId, false);
        } catch (Exception ee) {
            Logger.e("write clientId to appfiles failure." + ee.getMessage());
        }

    }

}
