package com.bz.devieceinfomod.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 厂商系统（ROM）名称与版本
 */
public class CustomOSUtils {
    /** 品牌、系统名、版本属性 */
    private static final String[][] ROMS = {
            {"huawei", "EMUI", "ro.build.version.emui"},
            {"honor", "MagicOS", "ro.build.version.magic"},
            {"xiaomi", "MIUI", "ro.miui.ui.version.name"},
            {"redmi", "MIUI", "ro.miui.ui.version.name"},
            {"oppo", "ColorOS", "ro.build.version.opporom"},
            {"realme", "realmeUI", "ro.build.version.realmeui"},
            {"vivo", "OriginOS", "ro.vivo.os.version"},
            {"oneplus", "OxygenOS", "ro.rom.version"},
            {"meizu", "Flyme", "ro.build.display.id"},
    };

    public static String getPhoneSystem(String brand) {
        String lower = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
        for (String[] rom : ROMS) {
            String version = lower.contains(rom[0]) ? DeviceConfig.getProp(rom[2], "") : "";
            if (!TextUtils.isEmpty(version)) {
                return rom[1] + " " + version;
            }
        }
        return "Android " + Build.VERSION.RELEASE;
    }
}
