/*
 * Reads device hardware details and identifiers from telephony, Wi-Fi, network interfaces, system
 * properties and `/proc`, and keeps a persistent custom UUID and bzid. Identifier readers cache
 * results in volatile statics, with a "has read" flag per source that stops repeated queries.
 * `getDeviceIdForGeneral` picks, by SDK level, an ordered fallback chain over these readers. The
 * two MAC readers share one cache and one flag. The UUID and bzid are framed with "00", "01" and
 * "02" markers, encoded with `StringUtils.encode`, suffixed with an MD5 of the framed text and
 * stored in files named in `PhoneParamsUtil`; the read methods undo this framing exactly. The
 * display, disk and ID results are also published into `PhoneParamsUtil` static fields.
 */
package com.bz.devieceinfomod.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

@SuppressLint("HardwareIds")
public class DeviceConfig {
    private static final String TAG = "DeviceConfig";

    /**
     * Once a flag is true and its cached value is empty, the matching getter returns null or ""
     * without querying the system again; most are set after the first attempt, whatever its
     * outcome.
     */
    private static volatile boolean hasReadImeiOrMeid;
    private static volatile boolean hasReadMac;
    private static volatile boolean hasReadAndroidID;
    private static volatile boolean hasReadSerialNo;

    /**
     * A non-empty cached value is returned before the flags are checked, so a successful read is
     * never repeated within the process.
     */
    private static volatile String sImei;
    private static volatile String sWifiMac;
    private static volatile String sAndroidID;
    private static volatile String sSerialNo;

    /**
     * Uncached IMEI read: on M and later it needs `READ_PHONE_STATE`, using `getImei` from O and
     * `getDeviceId` before that. Below M it calls `getDeviceId` with no permission check. Any
     * exception, including a null `TelephonyManager`, leaves the result "", while a null returned
     * by the manager is passed through.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceImei(Context context) {
        // 获取imei
        String imeiValue = "";
        try {
            TelephonyManager tm;
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imeiValue = tm.getImei();
                    } else {
                        imeiValue = tm.getDeviceId();
                    }
                }
            } else {
                imeiValue = tm.getDeviceId();
            }

        } catch (Exception e) {

        }
        return imeiValue;
    }

    /**
     * 获取设备类型
     */
    public static int getDeviceType(Context context) {
        // 255 marks "not yet classified"; each later test runs only while the value is still 255,
        // so the order sets priority: emulator 2, tablet 1, phone 0, otherwise 3.
        int deviceType = 255;

        // 首先判断模拟器
        if (isEmulator(context)) {
            deviceType = 2;
        }

        // 然后判断是否为平板
        if (deviceType == 255 && isTablet(context)) {
            // Tablet wins over phone, so a 7-inch-or-larger device with a cellular radio reports
            // 1, not 0.
            deviceType = 1;
        }

        // 最后判断是否为手机
        if (deviceType == 255 && isPhone(context)) {
            deviceType = 0;
        }

        // 未知
        if (deviceType == 255) {
            deviceType = 3;
        }

        return deviceType;
    }

    /**
     * 判断终端为手机的代码
     */
    public static boolean isPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device counts as a phone only when telephony reports a radio type other than
        // `PHONE_TYPE_NONE`; a missing service gives false.
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 判断终端为平板的代码
     */
    public static boolean isTablet(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Physical size in inches is pixels divided by the per-axis dots per inch, e.g. 1080 px at
        // 400 xdpi is 2.7 inches.
        float screenWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
        float screenHeight = displayMetrics.heightPixels / displayMetrics.ydpi;
        double screenInches = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        // Example: 1080x1920 at 400 dpi on both axes gives sqrt(2.7² + 4.8²) ≈ 5.51 inches, so not
        // a tablet; the 7.0 threshold is inclusive.
        return screenInches >= 7.0;
    }

    /**
     * 判断模拟程序
     */
    public static boolean isEmulator(Context context) {
        return VerifyDevice.verify(context);
    }

    /**
     * 获取鸿蒙系统版本
     */
    public static String getHarmonyVersion() {
        String harmony = "";
        // Yields "" when the property is absent or cannot be read.
        harmony = getProp("hw_sc.build.platform.version", harmony);
        return harmony;
    }

    /**
     * Reads a system property through the hidden `SystemProperties.get(String)` by reflection;
     * `get` is static, so the class object passed as receiver is ignored.
     */
    static String getProp(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(clz, property);
            // An empty property value and any `Throwable` both fall back to `defaultValue`, so
            // callers never see a distinct "missing" result.
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            value = defaultValue;
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取蓝牙mac地址
     *
     */
    public static String getBluetoothMacAddress() {
        String macAddress = "";
        try {
            // `getDefaultAdapter` returns null on hardware without Bluetooth; the resulting
            // `NullPointerException` is caught and gives "".
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            macAddress = bluetoothAdapter.getAddress();
        } catch (Exception e) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 是否鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            if (buildExClass == null) {
                return false;
            }
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // The brand must equal lowercase "harmony" exactly; if the Huawei class is absent,
            // `forName` throws and the catch returns false.
            return "harmony".equals(osBrand);
        } catch (Throwable e) {
            DevLog.logE(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }
        return false;
    }

    // 获取手机内存大小，单位字节
    public static long getTotalMemory(Context context) {
        // Total RAM in bytes as reported by `ActivityManager`; any failure returns 0.
        long totalMemory = 0;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            totalMemory = mi.totalMem;
        } catch (Exception e) {
        }
        return totalMemory;
    }

    /**
     * 手机总存储空间
     */
    public static void initPhoneDiskTotal(Context context) {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Total external storage in bytes as a decimal string, e.g. 12,000,000 blocks × 4096
            // bytes = "49152000000"; on any exception the field keeps its previous value.
            PhoneParamsUtil.PHONE_DISKTOTAL = (totalBlocks * blockSize) + "";
            Formatter.formatFileSize(context, availableBlocks * blockSize);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化 手机分辨率
     */
    public static void initPhoneDisplay(Context context) {
        try {
            // 屏幕宽度（像素）
            // 屏幕高度（像素）
            // 屏幕密度（0.75 / 1.0 / 1.5）
            // 屏幕密度dpi（120 / 160 / 240),
            // 返回每英寸的像素点(像素密度（ppi)
            // 标准长度单位dp
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Squared width and height in inches, combined below into the diagonal length.
            double x = Math.pow((float) screenWidth / dm.xdpi, 2);
            double y = Math.pow((float) screenHeight / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸
            // /屏幕像素点开平方(Math.sqrt((screenWidth* screenWidth + screenHeight* screenHeight))) / 屏幕尺寸
            PhoneParamsUtil.PHONE_PPI = (int) (Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)) / screenInches) + "";
            PhoneParamsUtil.PHONE_DPI = dm.densityDpi + "";
            // Width in dp as a float string, e.g. 1080 px / density 2.625 ≈ 411.43.
            PhoneParamsUtil.PHONE_DIP = (screenWidth / dm.density) + "";
        } catch (Exception e) {
        }
    }

    /**
     * 获取imsi信息
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // IMSI is queried only with `READ_PHONE_STATE` granted and a telephony service
            // present.
            if (tm != null && checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                imsi = tm.getSubscriberId(); // IMSI
            }
        } catch (Throwable e) {
            DevLog.i(TAG, "No IMEI.", e);
        }
        // Converts a null result from `getSubscriberId` into "", so callers always get a non-null
        // string.
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取imei(对应原来的IMEI或meid)
     *
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context){
        // Cached IMEI first; a null or empty cache falls through to the flag check.
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }

        // Returns null, not "", once a read with permission has already happened and found
        // nothing.
        if (hasReadImeiOrMeid) {
            return null;
        }

        String imei = null;
        try {
            String tmpImei = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                tmpImei = tm.getDeviceId();   // IMEI
            }
            // With permission missing, `tmpImei` stays null; the flag is then set from the
            // permission state. So calls made before a grant keep retrying, and the first call
            // after the grant does the real read.
            imei = tmpImei;
        } catch (Throwable e) {
            DevLog.i(TAG, "No IMEI.", e);
        } finally {
            //未授权时不算读过，授权后再读
            hasReadImeiOrMeid = checkPermission(context, Manifest.permission.READ_PHONE_STATE);
        }
        // A failed or denied read stores null here, leaving the cache empty for the next attempt.
        sImei = imei;
        return imei;
    }

    /**
     * 获取android id
     *
     */
    public static String getAndroidId(Context context) {
        // Same cache-then-flag pattern as `getImei`, but a read Android ID that is empty returns
        // null.
        if (!TextUtils.isEmpty(sAndroidID)) {
            return sAndroidID;
        }

        if (hasReadAndroidID) {
            return null;
        }
        try {
            sAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            DevLog.e("can't read android id");
        } finally {
            // Set even on failure, so a failed Android ID read is never retried in this process.
            hasReadAndroidID = true;
        }
        return sAndroidID;
    }

    // 获取OAID(Android Q上)
    public static String getOaid(Context context) {
        String oaid = "";
        return oaid;
    }

    // 获取IDFA
    public static String getIdfa(Context context) {
        return "";
    }

    // 获取AdvertisingId
    public static String getAdvertisingId(Context context) {
        return "";
    }

    /**
     * 获取device ID
     *
     */
    public static String getDeviceId(Context context) {
        // Both public entry points share one fallback chain; see `getDeviceIdForGeneral`.
        return getDeviceIdForGeneral(context);
    }

    /**
     * 获取device ID
     *
     * @param context
     * @return
     */
    public static String getDeviceIdForGeneral(Context context) {
        // Each step runs only when all earlier ones returned null or "". The chains by SDK level
        // are: below M, IMEI → system MAC → Android ID → serial. On M, IMEI → Java API MAC →
        // system MAC → Android ID → serial. On Q and later, OAID → IDFA → Android ID → serial →
        // Java API MAC → system MAC. On N through P, the final else branch, IMEI → serial →
        // Android ID → MAC. The result can still be null when the last source yields null.
        if (null == context) {
            return "";
        }
        String deviceId = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deviceId = getImei(context);
                if (TextUtils.isEmpty(deviceId)) {
                    DevLog.i("No IMEI.");
                    deviceId = getMacBySystemInterface(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getAndroidId(context);
                        DevLog.i("getDeviceId, ANDROID_ID: " + deviceId);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = getSerialNo(context);
                        }
                    }
                }
            }
            // Android M：
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                // 1.原来IMEI；
                deviceId = getImei(context);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getMacByJavaAPI();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getMacBySystemInterface(context);
                    }
                    DevLog.i("getDeviceId, MAC: " + deviceId);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getAndroidId(context);
                        DevLog.i("getDeviceId, ANDROID_ID: " + deviceId);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = getSerialNo(context);
                        }
                    }
                }

            }
            // Android Q：
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 1.OAID
                // 2.IDFA
                // 3.Android ID
                // 4.Serial number
                // 5.mac
                deviceId =  getOaid(context);
                // `TextUtils.isEmpty` treats null and "" alike, so a getter returning either moves
                // the chain on.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId =  getIdfa(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getAndroidId(context);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = getSerialNo(context);
                            if (TextUtils.isEmpty(deviceId)) {
                                deviceId = getMacByJavaAPI();
                                if (TextUtils.isEmpty(deviceId)) {
                                    deviceId = getMacBySystemInterface(context);
                                }
                            }
                        }
                    }
                }
            } else {
                // Android N至P:
                // 1.1 原来IMEI/meid；
                // 1.2.Serial number
                // 2.Android ID
                // 3.mac
                deviceId = getImei(context);
                // From N to P the serial number is tried before Android ID, unlike the chains for
                // M and below.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getSerialNo(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = getAndroidId(context);
                        DevLog.i("getDeviceId, ANDROID_ID: " + deviceId);
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = getMacByJavaAPI();
                            if (TextUtils.isEmpty(deviceId)) {
                                deviceId = getMacBySystemInterface(context);
                                DevLog.i("getDeviceId, MAC: " + deviceId);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // On any `Throwable` the method returns whatever value the chain had reached, possibly
            // null or "".
            DevLog.i(TAG, e.getMessage(), e);
        }
        return deviceId;
    }

    /**
     * 获取mac，通过系统接口
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    private static String getMacBySystemInterface(Context context) {
        // Shares `sWifiMac` and `hasReadMac` with `getMacByJavaAPI`, so a MAC found by either
        // reader is returned by both.
        if (!TextUtils.isEmpty(sWifiMac)) {
            return sWifiMac;
        }

        // Returns "" once either reader has marked the MAC as read without a non-empty value
        // remaining.
        if (hasReadMac) {
            return "";
        }

        if (null == context) {
            return "";
        }
        try {
            // Uses the application context for `WIFI_SERVICE`.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                // Requires `ACCESS_WIFI_STATE`; a null `WifiManager` yields "", and the address
                // comes from the current connection info.
                sWifiMac = null == wifi ? "" : wifi.getConnectionInfo().getMacAddress();
            } else {
                DevLog.i("Could not get mac address.[no permission android.permission.ACCESS_WIFI_STATE");
                sWifiMac = "";
            }
        } catch (Throwable e) {
            DevLog.e(TAG, e.getMessage(), e);
        } finally {
            // Set unconditionally, so after one system-interface attempt neither MAC reader
            // queries again unless a value is cached.
            hasReadMac = true;
        }
        return sWifiMac;
    }

    /**
     * 获取serial no，通过系统接口
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    private static String getSerialNo(Context context) {
        // Cached serial, then the flag; a serial already read and found empty yields "".
        if (!TextUtils.isEmpty(sSerialNo)) {
            return sSerialNo;
        }

        if (hasReadSerialNo) {
            return "";
        }

        String serialNo = "";
        try {
            // From O the serial needs `Build.getSerial()` with `READ_PHONE_STATE`; below O the
            // static `Build.SERIAL` field is read directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android o及以上
                try {
                    if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        serialNo = Build.getSerial();
                    }
                } catch (Throwable e) {
                    DevLog.e(TAG, e.getMessage(), e);
                }
            } else {
                // Below O no permission is checked.
                serialNo = Build.SERIAL;
            }
            sSerialNo = serialNo;
        } catch (Throwable e) {
            DevLog.e(TAG, e.getMessage(), e);
        } finally {
            // Like the Android ID flag, this marks the serial as read after the first call
            // whatever the outcome.
            hasReadSerialNo = true;
        }
        DevLog.i("getDeviceId, serial no: " + serialNo);
        return sSerialNo;
    }


    /**
     * MAC lookup by SDK level: below M only the system interface is used; from M onward the Java
     * network-interface read comes first, with the system interface as fallback. A null context
     * returns "".
     */
    public static String getMac(Context context) {
        String macAddress = "";
        try {
            if (null == context) {
                return macAddress;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 6.0以前
                macAddress = getMacBySystemInterface(context);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                // 6.0
                macAddress = getMacByJavaAPI();
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = getMacBySystemInterface(context);
                }
            } else {
                // 7.0以后
                macAddress = getMacByJavaAPI();
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = getMacBySystemInterface(context);
                }
            }
            return macAddress;
        } catch (Throwable e) {
            DevLog.e(TAG, e.getMessage(), e);
            return macAddress;
        }
    }

    /**
     * 获取mac，通过java api
     *
     * @return
     */
    private static String getMacByJavaAPI() {
        // Same cache-then-flag check as the system-interface reader, since both share state.
        if (!TextUtils.isEmpty(sWifiMac)) {
            return sWifiMac;
        }

        if (hasReadMac) {
            return "";
        }

        try {
            // Walks every network interface but keeps only those named `wlan0` or `eth0`; if both
            // exist, the later one in the enumeration overwrites the earlier value.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();

                if (!"wlan0".equals(networkInterface.getName()) && !"eth0".equals(networkInterface.getName())) {
                    continue;
                }

                byte[] addr = networkInterface.getHardwareAddress();

                // A matching interface with no hardware address returns "" at once. The finally
                // block still runs and leaves `hasReadMac` false, so the system interface may
                // still try.
                if (addr == null || addr.length == 0) {
                    sWifiMac = "";
                    return sWifiMac;
                } else {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // `%02X` on a negative byte prints its unsigned value, e.g. -86 → "AA";
                        // each byte is followed by a colon, and the trailing one is removed below.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    // Lowercased with the default locale, e.g. bytes 02 00 00 44 55 66 →
                    // "02:00:00:44:55:66".
                    sWifiMac = buf.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable e) {
            DevLog.e(TAG, e.getMessage(), e);
        } finally {
            //没取到时留给系统接口再取
            hasReadMac = !TextUtils.isEmpty(sWifiMac);
        }
        // `hasReadMac` becomes true only when a non-empty MAC was found, leaving a failed Java
        // read open for the system interface.
        return sWifiMac;
    }

    /**
     * 判断是否拥有权限
     *
     * @param permission
     * @param context
     * @return
     */
    public static boolean checkPermission(Context context, String permission) {
        // A null context is treated as "not granted".
        if (null == context) {
            return false;
        }
        boolean allow = false;
        /** 6.0以上 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M the runtime grant state is checked; an exception counts as not granted.
            try {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    allow = true;
                }
            } catch (Throwable e) {
                DevLog.i(TAG, e.getMessage(), e);
            }
        }
        /** 6.0以下 */
        else {
            // Below M the permission is checked through `PackageManager` against this app's own
            // package name.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                allow = true;
            }
        }
        return allow;
    }

    /**
     * 获取CPU型号
     * @return
     */
    public static String getCpuModel(){
        String cpuModel = "";
        Process cpuInfoProcess = null;
        try {
            // Runs `cat` on `/proc/cpuinfo` in a child process and destroys it in the finally
            // block.
            cpuInfoProcess = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(cpuInfoProcess.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    String[] cpuInfo = line.split(":");
                    // Takes the text after the first colon of the first line containing
                    // "Hardware", trimmed; if no such line exists, the result is "".
                    cpuModel = cpuInfo[1].trim();
                    break;
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (cpuInfoProcess != null) {
                cpuInfoProcess.destroy();
            }
        }
        Log.d("CPU Info", "CPU型号：" + cpuModel);
        return cpuModel;
    }
    /*** 
     * 获取CPU类型
     */
    public static String getCpuAbis() {
        String[] supportedAbis;
        // From Lollipop all supported ABIs are listed in preference order; older builds give the
        // primary and secondary ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedAbis = Build.SUPPORTED_ABIS;
        } else {
            supportedAbis = new String[]{
                    Build.CPU_ABI, Build.CPU_ABI2
            };
        }

        StringBuilder abiSupport = new StringBuilder();
        // Joins with commas, e.g. {"arm64-v8a","armeabi-v7a"} → "arm64-v8a,armeabi-v7a,"; the
        // trailing comma is stripped below, and an empty array gives "".
        for (String supportedAbi : supportedAbis) {
            abiSupport.append(supportedAbi).append(',');
        }
        String abis = abiSupport.toString();
        if (abis.endsWith(",")) {
            return abis.substring(0, abis.length() - 1);
        } else {
            return abis;
        }
    }
    /**
     * 获取本地的uuid
     *
     * @param context
     */
    public static String readLocalUUID(Context context) {
        // Returns "" when `READ_EXTERNAL_STORAGE` is missing or the file is absent or invalid;
        // each validation failure deletes the file.
        String uuid = "";
        int storageRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storageRead == PackageManager.PERMISSION_GRANTED) {
            File uuidTxt = new File(PhoneParamsUtil.LOCALUUIDTEXTNAME);
            if (uuidTxt.exists()) {
                // 读取文件
                String nameString = readTxt(context, uuidTxt.getAbsolutePath());

                if (nameString == null) {
                    uuidTxt.delete();
                    return "";
                }

                // The stored form is "<encoded>-<md5>", and it must split into exactly two parts.
                // An empty file read ("" from `readTxt`) splits into one part and is deleted.
                String[] uuidArry = nameString.split("-");
                if (uuidArry == null || uuidArry.length != 2) {
                    uuidTxt.delete();
                    return "";
                }
                String uuidData = uuidArry[0];
                if (!TextUtils.isEmpty(uuidData)) {
                    // The MD5 is taken over the decoded framed text, matching how
                    // `createCustomUUID` writes it.
                    uuidData = StringUtils.decode(uuidData, 5);
                    String md5B = createMD5(uuidData);
                    if (!md5B.equals(uuidArry[1])) {
                        uuidTxt.delete();
                        return "";
                    }
                    // A valid framed UUID is 42 characters: "00" + 36-character id with "01"
                    // inserted at index 16, which lands at index 18 after the "00" prefix, + "02".
                    if (!uuidData.startsWith("00") || !uuidData.endsWith("02") || uuidData.length() != 42) {
                        uuidTxt.delete();
                        return "";
                    }
                    // Characters 18–19 hold the inserted "01" marker; any other value deletes the
                    // file.
                    String bzVersion = uuidData.substring(18, 20);

                    if (bzVersion.equals("01")) {
                        StringBuilder stringBuilder = new StringBuilder(uuidData);
                        stringBuilder.delete(0, 2);
                        stringBuilder.delete(stringBuilder.toString().length() - 2, stringBuilder.toString().length());
                        // After dropping the first two and last two characters, the marker sits at
                        // 16–17; removing it restores the 36-character id.
                        stringBuilder.delete(16, 18);
                        uuid = stringBuilder.toString();
                    } else {
                        uuidTxt.delete();
                    }
                } else {
                    uuidTxt.delete();
                }

            }
        }
        return uuid;
    }

    /**
     * Precedence is: a valid local file, then the saved preference, then a freshly generated id.
     * The result is always written back to preferences and `PhoneParamsUtil.localUUID`.
     */
    public static String createCustomUUID(Context context){
        SharedPreferences preferences = context.getSharedPreferences("BZDEVICEINFO", Context.MODE_PRIVATE);
        String BZUUID = preferences.getString("BZUUID", "");
        String localUUID = DeviceConfig.readLocalUUID(context);
        if(!TextUtils.isEmpty(localUUID)){
            BZUUID = localUUID;
        }else{
            if(TextUtils.isEmpty(BZUUID)){
                // New id: two random characters + 32 hex digits of a random UUID without dashes +
                // two random characters, giving exactly 36 characters.
                String prefix = DeviceConfig.createTwoNum();
                String soltForMd5 = UUID.randomUUID().toString().replace("-", "");
                String suffix =  DeviceConfig.createTwoNum();
                String uuid = prefix + soltForMd5 + suffix;
                if(uuid.length()>36){
                    uuid = uuid.substring(0,36);
                }
                BZUUID = uuid;
            }
            // Framing example: id "7K…Q3" becomes "00" + first 16 chars + "01" + last 20 chars +
            // "02", i.e. 42 characters, which `readLocalUUID` accepts.
            StringBuilder stringBuilder = new StringBuilder(BZUUID);
            stringBuilder.insert(16, "01");
            stringBuilder.insert(0,"00");
            stringBuilder.append("02");
            // 写入文件
            writeTxt(context,StringUtils.encode(stringBuilder.toString(),5)+"-"+ DeviceConfig.createMD5(stringBuilder.toString()),PhoneParamsUtil.LOCALUUIDTEXTNAME);
        }
        // When the local file was valid, nothing is rewritten; otherwise `writeTxt` only creates
        // the file if it does not exist yet.
        PhoneParamsUtil.localUUID = BZUUID;
        preferences.edit().putString("BZUUID", BZUUID).apply();
        return BZUUID;
    }

    /**
     * 获取本地的bzid
     *
     * @param context
     */
    public static String readLocalBzid(Context context) {
        // Same file format and deletion rules as `readLocalUUID`, but there is no length check and
        // the "01" marker sits at characters 4–5.
        String bzid = "";
        int storageRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storageRead == PackageManager.PERMISSION_GRANTED) {
            File bzidTxt = new File(PhoneParamsUtil.LOCALBZIDTEXTNAME);
            if (bzidTxt.exists()) {
                // 读取文件
                String nameString = readTxt(context, bzidTxt.getAbsolutePath());

                if (nameString == null) {
                    bzidTxt.delete();
                    return "";
                }

                String[] bzidArry = nameString.split("-");
                if (bzidArry == null || bzidArry.length != 2) {
                    bzidTxt.delete();
                    return "";
                }
                String bzidData = bzidArry[0];
                if (!TextUtils.isEmpty(bzidData)) {
                    bzidData = StringUtils.decode(bzidData, 5);
                    String md5B = createMD5(bzidData);
                    if (!md5B.equals(bzidArry[1])) {
                        bzidTxt.delete();
                        return "";
                    }
                    if (bzidData.startsWith("00") && bzidData.endsWith("02")) {
                        // Marker position mirrors `saveLocalBzid`: "AB123" is framed as
                        // "00AB0112302", so characters 4–5 are "01".
                        String bzVersion = bzidData.substring(4, 6);

                        if (bzVersion.equals("01")) {
                            StringBuilder stringBuilder = new StringBuilder(bzidData);
                            stringBuilder.delete(0, 2);
                            stringBuilder.delete(stringBuilder.toString().length() - 2, stringBuilder.toString().length());
                            // After stripping "00" and "02", the marker is at 2–4; deleting it
                            // gives back "AB123".
                            stringBuilder.delete(2, 4);
                            bzid = stringBuilder.toString();
                        } else {
                            bzidTxt.delete();
                        }
                    } else {
                        bzidTxt.delete();
                    }
                } else {
                    bzidTxt.delete();
                }

            }
        }
        // Published on every call, including "" when permission is missing or the file was
        // rejected.
        PhoneParamsUtil.localBzDid = bzid;
        return bzid;
    }


    /**
     * 保存本地bzid
     * @param context
     * @param bzid
     */
    public static void saveLocalBzid(Context context,String bzid){
        // `bzid` must be non-null and at least two characters long, or `insert(2, …)` throws.
        StringBuilder stringBuilder = new StringBuilder(bzid);
        // Inserting "01" at 2 before adding "00" at 0 puts the marker at 4–5, where
        // `readLocalBzid` looks for it.
        stringBuilder.insert(2,"01");
        stringBuilder.insert(0,"00");
        stringBuilder.append("02");
        // 写入文件
        DeviceConfig.writeTxt(context,StringUtils.encode(stringBuilder.toString(),5)+"-"+ DeviceConfig.createMD5(stringBuilder.toString()),PhoneParamsUtil.LOCALBZIDTEXTNAME);
    }


    /**
     * 读取本地文件
     *
     * @param context
     * @param path
     */
    public static String readTxt(Context context, String path) {
        // Returns "" when `READ_EXTERNAL_STORAGE` is not granted or on any read error, never null.
        String allString = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return allString;
        }
        try {
            File file = new File(path);

            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            BufferedReader br = new BufferedReader(reader);
            String line = "";
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the file are dropped.
                allString += line;
            }
            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allString;
    }

    /**
     * 写入本地文件
     *
     * @param context
     * @param content
     * @param path
     */
    public static void writeTxt(Context context, String content, String path) {
        // Without `WRITE_EXTERNAL_STORAGE` nothing is written and no error is reported.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 写入本地
            File file = new File(path);

            // Writes only when the file does not exist yet, so an existing file is never replaced
            // with new content.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    // Opened in append mode with UTF-8 encoding; any failure is swallowed.
                    OutputStreamWriter ous = new OutputStreamWriter(new FileOutputStream(file, true), "utf-8"); // 指定编码格式
                    ous.write(content);
                    ous.close();
                } catch (Exception e) {
                    Log.e("", "");
                }
            }
        }
    }

    /**
     * 随机生成两个数字或大写字母并返回
     *
     * @return
     */
    public static String createTwoNum() {
        // The pool has 10 digits + 26 letters = 36 characters, matching the `nextInt(36)` bound of
        // indexes 0–35.
        String unitArr = "0123456789";
        String zmArr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String allArr = unitArr + zmArr;
        Random random = new Random();
        char c1 = allArr.charAt(random.nextInt(36));
        char c2 = allArr.charAt(random.nextInt(36));
        return "" + c1 + c2;
    }

    /**
     * 创建MD5
     *
     * @param str
     */
    public static String createMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // `getBytes()` uses the platform default charset.
            byte[] bytes = digest.digest(str.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bytes) {
                // `%02x` gives two lowercase hex digits per byte, including negative bytes, so the
                // 16-byte digest becomes 32 characters; this lowercase form is what the read
                // methods compare against.
                String temp = String.format("%02x", b);
                stringBuilder.append(temp);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
