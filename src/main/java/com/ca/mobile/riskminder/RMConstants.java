package com.ca.mobile.riskminder;

import org.json.JSONObject;

/**
 * Values shared by the collectors and the root checks.
 */
public class RMConstants {

    interface JSONKEYS {
        /** Stands for a missing value, so its key stays in the JSON with a null value. */
        Object NULL = JSONObject.NULL;
    }

    /** Folders that may hold an su binary; each ends in "/" since the binary name is appended. */
    static final String[] suPaths = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"
    };

    public static final String[] knownRootAppsPackages = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "me.weishu.kernelsu"
    };

    public static final String[] knownDangerousAppsPackages = {
            "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license",
            "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch", "com.ramdroid.appquarantine",
            "com.ramdroid.appquarantinepro", "com.android.vending.billing.InAppBillingService.COIN"
    };

    public static final String[] knownRootCloakingPackages = {
            "com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "de.robv.android.xposed.installer",
            "com.saurik.substrate", "com.zachspong.temprootremovejb", "com.amphoras.hidemyroot",
            "com.amphoras.hidemyrootadfree", "com.formyhm.hiderootPremium", "com.formyhm.hideroot"
    };

    /** Mount points that a stock device keeps read-only. */
    static final String[] pathsThatShouldNotBeWrtiable = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"
    };

    static final String[] knownSuperUserAPKs = {
            "/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/system/app/Superuser",
            "/system/app/SuperSU", "/system/xbin/daemonsu"
    };
}
