/*
 * Decides whether the device looks rooted by combining several probes: installed-package lookups
 * against lists from RMConstants, file-existence checks on candidate binary and APK paths, the
 * output of the getprop, mount and which shell commands, and the build tags. isDeviceRooted chains
 * the probes with short-circuit OR, so it stops at the first positive one. Package probes read the
 * static mContext, which only the constructor and isDeviceRooted assign, so one of them must run
 * before the public package-list methods. Most probes catch their own failures and report false,
 * and isDeviceRooted swallows anything that still escapes.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RMRootDetection
{
    /**
     * Shared by every static method and overwritten by each constructor or isDeviceRooted call;
     * isAnyPackageFromListInstalled reads it to get the PackageManager, so it is null until one of
     * those has run.
     */
    private static Context mContext;


    public RMRootDetection(Context context) {

        mContext = context;
    }

    /**
     * Returns true as soon as any probe reports root; an exception escaping a probe ends the chain
     * and leaves the result false, even if a later probe would have matched.
     */
    public static boolean isDeviceRooted(Context context) {

        boolean rooted = false;

        try {
            mContext = context;


            // The || chain short-circuits: if a listed root management app is installed, the first
            // call returns true and no file or shell probe runs. The string arguments go to
            // checkForBinary, which appends them to each prefix in RMConstants.suPaths.
            rooted = detectRootManagementApps() ||
                    detectPotentiallyDangerousApps() ||
                    checkForBinary("su") ||
                    checkSuExists() ||
                    checkForDangerousProps() ||
                    checkForRWPaths() ||
                    detectTestKeys() ||
                    checkSuExists() ||
                    detectRootCloakingApps() ||
                    checkForDangerousProps() ||
                    checkForBinary("magisk");
        }catch (Exception ex){
            // ignoring the exception and returning default value : false
        }

        return rooted;
    }

    /**
     * True when Build.TAGS contains the substring test-keys; a null TAGS leaves the result false.
     */
    private static boolean detectTestKeys() {
        boolean detectTestKeyStatus=false;
        try {
            String buildTags = Build.TAGS;

            if (buildTags != null && buildTags.contains("test-keys")) {
                detectTestKeyStatus = true;
            }
        } catch (Exception e) {

            RMDebugLog.d("Failed to build tags ...");
            RMDebugLog.e("Exception while trying to detect if device is rooted",e);
        }
        return detectTestKeyStatus;


    }


    /**
     * The no-argument overloads pass null, so only the RMConstants lists are checked.
     */
    private static boolean detectRootManagementApps() {
        return detectRootManagementApps(null);
    }

    private static boolean detectPotentiallyDangerousApps() {
        return detectPotentiallyDangerousApps(null);
    }

    private static boolean detectRootCloakingApps() {
        return detectRootCloakingApps(null);
    }

    /**
     * Builds a fresh list from RMConstants.knownRootAppsPackages plus any extra names; a null or
     * empty array adds nothing. Without mContext set beforehand the lookup throws, the exception
     * is logged here and false is returned.
     */
    public static boolean detectRootManagementApps(String[] additionalRootPackages) {
        boolean detectRootManagementAppsStatus=false;
        try {
            ArrayList<String> packages = new ArrayList<>();
            packages.addAll(Arrays.asList(RMConstants.knownRootAppsPackages));
            if (additionalRootPackages != null && additionalRootPackages.length > 0) {
                packages.addAll(Arrays.asList(additionalRootPackages));
            }
            detectRootManagementAppsStatus = isAnyPackageFromListInstalled(packages);
        } catch (Exception e) {

            RMDebugLog.d("Failed to detect root management applications");
            RMDebugLog.e("Exception while trying to detect if device is rooted",e);
        }

        return detectRootManagementAppsStatus;
    }

    /**
     * Same merge-then-lookup pattern using RMConstants.knownDangerousAppsPackages; names appearing
     * twice are harmless because the lookup only ORs results.
     */
    public static boolean detectPotentiallyDangerousApps(String[] additionalDangerousApps) {
        boolean detectPotentiallyDangerousAppsStatus=false;
        try {
            ArrayList<String> packages = new ArrayList<>();
            packages.addAll(Arrays.asList(RMConstants.knownDangerousAppsPackages));

            if (additionalDangerousApps != null && additionalDangerousApps.length > 0) {
                packages.addAll(Arrays.asList(additionalDangerousApps));
            }
            detectPotentiallyDangerousAppsStatus = isAnyPackageFromListInstalled(packages);
        } catch (Exception e) {

            RMDebugLog.d("Failed to detect malicious apps ...");
            RMDebugLog.e("Exception while trying to detect if device is rooted",e);
        }


        return detectPotentiallyDangerousAppsStatus;
    }

    /**
     * Same pattern with RMConstants.knownRootCloakingPackages; being private, it is reached only
     * through the no-argument overload.
     */
    private static boolean detectRootCloakingApps(String[] additionalRootCloakingPackages) {
        boolean detectRootCloakingAppsStatus=false;
        try {
            ArrayList<String> packages = new ArrayList<>();
            packages.addAll(Arrays.asList(RMConstants.knownRootCloakingPackages));

            if (additionalRootCloakingPackages != null && additionalRootCloakingPackages.length > 0) {
                packages.addAll(Arrays.asList(additionalRootCloakingPackages));
            }
            detectRootCloakingAppsStatus = isAnyPackageFromListInstalled(packages);
        } catch (Exception e) {

            RMDebugLog.d("Failed to detect cloaking apps ...");
            RMDebugLog.e("Exception while trying to detect if device is rooted",e);
        }
        return detectRootCloakingAppsStatus;
    }
    public static boolean checkForSuBinary() {
        return checkForBinary("su");
    }

    public static boolean checkForBusyBoxBinary() {
        return checkForBinary("busybox");
    }

    /**
     * Each RMConstants.suPaths entry is used as a plain string prefix, so it must end with a
     * separator: /system/bin/ with su gives /system/bin/su. The loop does not stop at the first
     * hit, so every existing path is logged, and the result is true if any exists.
     */
    public static boolean checkForBinary(String filename) {
        boolean fileNameExists=false;
       try {
           String[] pathsArray = RMConstants.suPaths;
           int length = pathsArray.length;

           for (int i = 0; i < length; i++) {
               String path = pathsArray[i];
               path += filename;
               File f = new File(path);
               boolean fileExists = f.exists();
               if (fileExists) {
                   fileNameExists = true;
                   RMDebugLog.d(path + " binary detected!");

               }
           }
       } catch (Exception e) {

           RMDebugLog.d("Failed to check for binary: " + filename);
           RMDebugLog.e("Exception while trying to detect if device is rooted",e);
       }
        return fileNameExists;
    }

    /**
     * Runs getprop and returns its whole output split on newlines. With no output, next() throws
     * NoSuchElementException, propval stays empty and the result is a one-element array holding an
     * empty string.
     */
    private static String[] propsReader() {
        InputStream inputstream = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            inputstream = process.getInputStream();
        } catch (IOException e) {

            e.printStackTrace();
        }
        String propval = "";
        Scanner scanner = null;
        try {
            scanner = new Scanner(inputstream);
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // stream as a single token.
            propval = scanner.useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            RMDebugLog.d("Error getprop, NoSuchElementException: " + e.getMessage(), e);
        } finally {
            if (scanner != null) {
                scanner.close();
            }
            if (process != null) {
                process.destroy();
            }
        }

        return propval.split("\n");
    }


    /**
     * Same read pattern as propsReader for the mount command, but returns null when the command
     * cannot be started or another exception occurs.
     */
    private static String[] mountReader() {
        String proval1="";
        try {
            InputStream inputstream = null;
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("mount");
                inputstream = process.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            Scanner scanner = null;
            try {
                scanner = new Scanner(inputstream);
                proval1 = scanner.useDelimiter("\\A").next();
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
                process.destroy();
            }
        } catch (Exception e) {

            RMDebugLog.d("Failed to mount reader");
            RMDebugLog.e("Exception while trying to detect if device is rooted",e);
            return null;
        }

        return proval1.split("\n");
    }

    /**
     * Calls getPackageInfo for each name; NameNotFoundException means not installed and is
     * skipped. The loop continues after a match so each installed package is logged, and the
     * result is true if at least one lookup succeeded.
     */
    private static boolean isAnyPackageFromListInstalled( List<String> packages){
        RMDebugLog.d("Check packages installed ...");

        PackageManager pm = mContext.getPackageManager();
        boolean result = false;

        for (String packageName : packages) {
            try {
                pm.getPackageInfo(packageName, 0);
                RMDebugLog.d(packageName + " ROOT management app detected!");
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }

        return result;
    }

    /**
     * Looks for ro.debuggable set to 1 or ro.secure set to 0. getprop prints lines such as
     * [ro.secure]: [0], so a line matches when it contains the key and the bracketed bad value;
     * for [ro.secure]: [1] the [0] test fails and nothing is flagged. Matching is by substring, so
     * a property whose name contains a key is also tested.
     */
    private static boolean checkForDangerousProps() {
        RMDebugLog.d("Check system properties ...");
        final Map<String, String> dangerousProps =  new HashMap<>();
        dangerousProps.put("ro.debuggable", "1");
        dangerousProps.put("ro.secure", "0");

        String[] lines = propsReader();

        boolean result = false;

        for (String line : lines) {
            for (String key: dangerousProps.keySet()) {
                if (line.contains(key)) {
                    final String badValue = "[" + dangerousProps.get(key) + "]";
                    if (line.contains(badValue)) {
                        RMDebugLog.d(key + " = " + badValue + " detected!");
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Treats mount output as space-separated fields, mount point at index 1 and comma-separated
     * options at index 3. For /dev/block/dm-0 /system ext4 rw,seclabel 0 0 the mount point is
     * /system and the options are rw and seclabel, so if /system is in
     * RMConstants.pathsThatShouldNotBeWrtiable the result becomes true.
     */
    private static boolean checkForRWPaths() {

        boolean result = false;
        try {
            // A null from mountReader makes the loop below throw, and the catch turns that into a
            // false result.
            String[] lines = mountReader();
            for (String line : lines) {
                String[] args = line.split(" ");

                // Lines with fewer than four fields cannot hold options and are logged and
                // skipped.
                if (args.length < 4) {
                    RMDebugLog.d("Error formatting mount line: " + line);
                    continue;
                }

                String mountPoint = args[1];
                String options = args[3];

                for (String pathToCheck : RMConstants.pathsThatShouldNotBeWrtiable) {
                    if (mountPoint.equalsIgnoreCase(pathToCheck)) {

                        for (String option : options.split(",")) {
                            if (option.equalsIgnoreCase("rw")) {
                                RMDebugLog.d(pathToCheck + " path is mounted with rw permissions! " + line);
                                result = true;
                                // Leaves only the options loop; later lines are still scanned, so
                                // each writable listed path is logged.
                                break;
                            }

                        }
                    }
                }
            }
        }catch(Exception e){
            RMDebugLog.d("Failed to check R/W paths");
            RMDebugLog.e("Exception while trying to detect if device is rooted",e);

        }
        return result;
    }

    /**
     * Runs which su and counts any first output line as the binary being found; no output reads as
     * null and gives false. If the command cannot run, the Throwable is caught and false returned,
     * and the finally block destroys the process after the return value is computed.
     */
    private static boolean checkSuExists() {

        Process p = null;

        try {

            String[] strCmd = new String[]{"which", "su"};
            p = Runtime.getRuntime().exec(strCmd);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            return bufferedReader.readLine() != null;
        } catch (Throwable t) {
            RMDebugLog.d("Failed to check \"su\" binary ...");
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    private static boolean detectSuperUserAPKs() {
        return detectSuperUserAPKs(null);
    }

    /**
     * Unlike checkForBinary, this returns at the first existing path from
     * RMConstants.knownSuperUserAPKs or the extra paths, so only that path is logged.
     */
    private static boolean detectSuperUserAPKs(String[] additionalPaths) {
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(Arrays.asList(RMConstants.knownSuperUserAPKs));

        if (additionalPaths != null && additionalPaths.length > 0) {
            paths.addAll(Arrays.asList(additionalPaths));
        }

        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    RMDebugLog.d("path" + path);
                    return true;
                }
            }
        } catch (Exception e) {
            RMDebugLog.e("Error while getting paths details. Error: " + e.getMessage());
        }
        return false;
    }
}
