/*
 * Gathers device, build and runtime properties into one JSONObject, each under a fixed key, and
 * returns it from getDetails. Sources include Build fields, secure settings, the locale, the
 * timezone, the ADB setting, data-partition size, total RAM, the CPU core count and a root check.
 * Null or empty values become RMConstants.JSONKEYS.NULL. A value turned off through Attributes
 * becomes "__SDK_DISABLED__". getDetails and the disk helper write into the same instance field,
 * and also leave androidID, rom, ram and processorCount in shared statics. A JSONException becomes
 * RMError 1007. Any other exception ends collection early and returns the object as filled so far.
 */
package com.ca.mobile.riskminder;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * extracts and prepares a JSON Object with <attrib, value> of all the device specific details.
 * </br></br><b>NOTE: This class is not threadsafe, so need to be verified externally <b> by the invoker.
 */

class RMDeviceDetails {

    /**
     * Accumulates results across calls on the same instance; a later getDetails replaces values
     * under the same keys rather than starting from an empty object.
     */
    JSONObject info = new JSONObject();
    /**
     * Each constant is a single shared instance, so isEnabled is process-wide: disabling one
     * affects every RMDeviceDetails and every later getDetails call. All start enabled.
     */
    public enum Attributes{
        LOCALE (true),
        RADIO (true),
        DEBUGGER_ATTACHED (true) ;

        boolean isEnabled;
        Attributes(boolean isEnabled){
            this.isEnabled = isEnabled;
        }

        /**
         * Nothing shown sets the flag back to true, so once disabled an attribute stays disabled
         * for the life of the process.
         */
        public void disable() {
            isEnabled = false;
        }
    }

    private static final int MAX_CONNECTION_TRIES    = 3;

    /**
     * Side outputs of getDetails and the disk helper, holding the last collected values. ram and
     * rom are whole-MiB counts stored as strings.
     */
    static Object androidID, pseudoID , rom, ram;

    static int processorCount;

    /**
     * These are the JSON key names; they are non-final statics, so reassigning one changes the key
     * used by every instance.
     */
    static String DEVICE           = "deviceName";

    static String MODEL            = "model";

    static String BOARD            = "board";

    static String BRAND            = "brand";

    static String RADIO            = "radio";

    static String HOST             = "host";

    static String ID               = "id";

    static String TYPE             = "type";

    static String USER             = "user";

    static String CPU_ABI          = "cpuAbi";

    static String CPU_ABI2         = "cpuAbi2";

    static String HARDWARE         = "hardware";

    static String MANUFACTURER     = "manufacturer";

    static String SERIAL           = "serial";

    static String TAGS             = "tags";

    static String LOCALE           = "locale";

    static String PROCESS_NAME     = "processName";

    static String SYSTEM_NAME      = "systemName";

    static String JAILBROKEN       = "jailBroken";

    static String OS_VERSION       = "osVersion";

    static String TIMEZONE         = "timeZone";

    static String DEBUGGER_ATTACHED= "debuggerAttached";

    static String TOTAL_DISK       = "totalDiskSpace";

    static String TOTAL_MEMORY     = "totalMemory";

    static String PLATFORM         = "platform";

    static String NUM_OF_PROCESSORS= "numberOfProcessors";

    static String PRODUCT          = "product";

    static String ANDROID_ID       = "androidId";

    /*
     * returns a JSON Object with all collected DDNA details
     */
    protected JSONObject getDetails(Context context) throws JSONException, RMError {


        long totalMemory;

        RMDebugLog.d("Get device details ...");
        // Steps run in order, and an unexpected exception skips every step after it, so the
        // returned object may lack later keys such as memory or CPU count.
        try {

            RMDebugLog.d("get device identifier.");

            // Appends the numeric API level, e.g. SDK_INT 30 gives "Android30".
            String platform = "Android"+Build.VERSION.SDK_INT;

            info.put(PLATFORM, platform);

            String android_id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);


            androidID = android_id;
            // The NULL marker keeps the key present, since JSONObject.put with a null value
            // removes the key instead of storing it.
            if (androidID == null || androidID.toString().isEmpty()) {
                androidID = RMConstants.JSONKEYS.NULL;
            }
            info.put(ANDROID_ID, androidID);

            RMDebugLog.d("get Android build version");
            Object osVersion2 = Build.VERSION.RELEASE;
            if (osVersion2 == null || osVersion2.toString().isEmpty())
                osVersion2 = RMConstants.JSONKEYS.NULL;
            info.put(OS_VERSION, osVersion2);

            RMDebugLog.d("get Android device");
            Object device = Build.DEVICE;
            if (device == null || device.toString().isEmpty())
                device = RMConstants.JSONKEYS.NULL;
            info.put(DEVICE, device);

            RMDebugLog.d("get Android model");
            Object model = Build.MODEL;
            if (model == null || model.toString().isEmpty())
                model = RMConstants.JSONKEYS.NULL;
            info.put(MODEL, model);


            RMDebugLog.d("get Android board info");
            Object board = Build.BOARD;
            if (board == null || board.toString().isEmpty())
                board = RMConstants.JSONKEYS.NULL;
            info.put(BOARD, board);

            RMDebugLog.d("get Android device brand info");
            Object brand = Build.BRAND;
            if (brand == null || brand.toString().isEmpty())
                brand = RMConstants.JSONKEYS.NULL;
            info.put(BRAND, brand);

            RMDebugLog.d("get Android build host info");
            Object host = Build.HOST;
            if (host == null || host.toString().isEmpty())
                host = RMConstants.JSONKEYS.NULL;
            info.put(HOST, host);

            RMDebugLog.d("get Android build ID");
            Object id = Build.ID;
            if (id == null || id.toString().isEmpty())
                id = RMConstants.JSONKEYS.NULL;
            info.put(ID, id);

            RMDebugLog.d("get Android build type");
            Object type = Build.TYPE;
            if (type == null || type.toString().isEmpty())
                type = RMConstants.JSONKEYS.NULL;
            info.put(TYPE,type);

            RMDebugLog.d("get Android build user info");
            Object userInfo = Build.USER;
            if (userInfo == null || userInfo.toString().isEmpty())
                userInfo = RMConstants.JSONKEYS.NULL;
            info.put(USER, userInfo);

            RMDebugLog.d("get CPU details");
            Object cpuAbi = Build.CPU_ABI;
            if(cpuAbi == null || cpuAbi.toString().isEmpty())
                cpuAbi = RMConstants.JSONKEYS.NULL;
            info.put(CPU_ABI,cpuAbi);
            Object cpuAbi2 = Build.CPU_ABI2;
            if(cpuAbi2 == null || cpuAbi2.toString().isEmpty())
                cpuAbi2 = RMConstants.JSONKEYS.NULL;
            info.put(CPU_ABI2,cpuAbi2);


            RMDebugLog.d("get device hardware details");
            Object hardware = Build.HARDWARE;
            if(hardware == null ||  hardware.toString().isEmpty())
                hardware = RMConstants.JSONKEYS.NULL;
            info.put(HARDWARE,hardware);


            Object manufacturer = Build.MANUFACTURER;
            if (manufacturer == null || manufacturer.toString().isEmpty())
                manufacturer = RMConstants.JSONKEYS.NULL;
            info.put(MANUFACTURER, manufacturer);
            RMDebugLog.d("device manufacturer: " + manufacturer);



            RMDebugLog.d("get Android build serial number");
            Object serial = Build.SERIAL;
            if(serial == null ||  serial.toString().isEmpty())
                serial = RMConstants.JSONKEYS.NULL;
            info.put(SERIAL,serial);


            RMDebugLog.d("get Android build TAG info");
            Object tags = Build.TAGS;
            if(tags == null ||  tags.toString().isEmpty())
                tags = RMConstants.JSONKEYS.NULL;
            info.put(TAGS,tags);


            // The literal "__SDK_DISABLED__" marks a value turned off on purpose, distinct from
            // the NULL marker used for a value the device did not provide.
            Object version = Attributes.RADIO.isEnabled ? Build.getRadioVersion() : "__SDK_DISABLED__";
            if (version == null || version.toString().isEmpty())
                version = RMConstants.JSONKEYS.NULL;


            // Display name of the configuration locale, e.g. "English (United States)"; when
            // disabled the locale is not read at all.
            Object locale = Attributes.LOCALE.isEnabled ?  context.getResources().getConfiguration().locale.getDisplayName() : "__SDK_DISABLED__";
            if (locale == null || locale.toString().isEmpty())
                locale = RMConstants.JSONKEYS.NULL;

            info.put(LOCALE, locale);
            info.put(RADIO, version);

            RMDebugLog.d("get process details...");
            // Unlike the other values, this one gets no NULL-marker substitution.
            String processName = context.getApplicationInfo().processName;
            info.put(PROCESS_NAME, processName);

            RMDebugLog.d("get OS details");
            info.put(SYSTEM_NAME, "Android OS");

            // Stored as a JSON boolean, not a string; the decision comes from RMRootDetection.
            boolean root = isRooted(context);
            info.put(JAILBROKEN, root);
            // The default timezone ID, e.g. "Europe/Paris".
            Object timezone = TimeZone.getDefault().getID().toString();
            if(timezone == null ||  timezone.toString().isEmpty())
                timezone = RMConstants.JSONKEYS.NULL;

            info.put(TIMEZONE, timezone);
            RMDebugLog.d("Check if debugger is attached to the device ...");

            // Reads the ADB setting, defaulting to 0 when the setting is absent; only the value 1
            // yields true, and any other value yields false.
            if (Attributes.DEBUGGER_ATTACHED.isEnabled) {
                try {
                    int adbEnabled 		= Settings.Secure.getInt(
                            context.getContentResolver(),
                            Settings.Secure.ADB_ENABLED,
                            0);

                    info.put(DEBUGGER_ATTACHED, adbEnabled == 1 ? true : false);
                }catch(Exception e){
                    RMDebugLog.d("Exception while extracting the devie details.", e);
                    info.put(DEBUGGER_ATTACHED, RMConstants.JSONKEYS.NULL);
                }
            } else {
                RMDebugLog.d("Exception while extracting the devie details.");
                info.put(DEBUGGER_ATTACHED,  "__SDK_DISABLED__");
            }

            File 	     path;

            path =  Environment.getDataDirectory();
            new StatFs(path.getPath());

            // Writes TOTAL_DISK and rom; a JSONException from its fallback put reaches the outer
            // handler and becomes RMError 1007.
            getROMDetailsApiAbove18();

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            try {
                RMDebugLog.d("get memory details ...");

                // getSystemService can return null, in which case the NULL marker is stored
                // instead of a number.
                if (activityManager != null) {
                    activityManager.getMemoryInfo(mi);
                    // Dividing by 1048576 (1024 × 1024) floors bytes to whole MiB, e.g.
                    // 3,221,225,472 bytes gives 3072. ram keeps it as a string, and TOTAL_MEMORY
                    // keeps it as a number.
                    ram = Long.toString(mi.totalMem / 1048576L);
                    totalMemory = mi.totalMem / 1048576L;
                    info.put(TOTAL_MEMORY,totalMemory);
                } else {
                    info.put(TOTAL_MEMORY,RMConstants.JSONKEYS.NULL);
                }

            } catch (Exception e) {
                RMDebugLog.e("Exception while extracting Memory Details", e);
                info.put(TOTAL_MEMORY,RMConstants.JSONKEYS.NULL);
            }

            RMDebugLog.d("get number of CPU cores...");

            try {
                // Counts sysfs entries named cpu followed by digits, e.g. cpu0 to cpu7 gives 8. If
                // the directory cannot be listed, listFiles returns null, and the resulting
                // exception is caught and stored as the NULL marker.
                int count = processorCount = new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
                info.put(NUM_OF_PROCESSORS, count);
            } catch (Exception e) {
                RMDebugLog.e("Exception while extracting Processor Details", e);
                info.put(NUM_OF_PROCESSORS, RMConstants.JSONKEYS.NULL);
            }

        } catch (JSONException e) {
            // Raised by any put in the outer block; collection stops and the caller gets RMError
            // 1007 instead of a partial object.
            RMDebugLog.e("1007Exception while preparing String Object which binds all the device DNA details.", e);
            throw new RMError(e, 1007 , "Exception while preparing String Object which binds all the device DNA details.");

        }catch(Exception e){
            // Logged only; the caller still receives info with whatever keys were set before the
            // failure.
            RMDebugLog.e("Exception while extracting the devie details.", e);
        }

        return info;
    }

    /**
     * Uses the long-valued StatFs getters for the data partition. Total bytes are blocks × block
     * size, floored to MiB, e.g. 7,864,320 blocks of 4096 bytes is 32,212,254,720 bytes, giving
     * 30720. The result is stored as a string in both rom and TOTAL_DISK.
     */
    private void getROMDetailsApiAbove18() throws JSONException{
        StatFs stat;
        Object totalDiskSpace;
        long blockSize, totalBlocks;

        try {

            stat = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            String totalDisk = Long.toString((totalBlocks * blockSize) / (1048576L));
            rom = totalDiskSpace = totalDisk;
            info.put(TOTAL_DISK, totalDiskSpace);


        } catch (Exception e) {
            RMDebugLog.e("Exception while extracting Hard Disk Details");
            info.put(TOTAL_DISK, RMConstants.JSONKEYS.NULL);
        }

    }

    /**
     * Uses the int-valued StatFs getters, but since both locals are long the multiplication is
     * done in long arithmetic; otherwise it stores the same MiB string as the long-valued variant.
     */
    private void getROMDetailsApiBelow18() throws JSONException{
        StatFs stat;
        Object totalDiskSpace;
        long blockSize, totalBlocks;
        try {

            stat = new StatFs(Environment.getDataDirectory().getPath());
            blockSize = stat.getBlockSize();
            stat.getAvailableBlocks();
            totalBlocks = stat.getBlockCount();
            rom = totalDiskSpace = Long.toString((totalBlocks * blockSize) / (1048576L));
            info.put(TOTAL_DISK, totalDiskSpace);


        } catch (Exception e) {
            RMDebugLog.e("Exception while extracting Hard Disk Details");
            info.put(TOTAL_DISK, RMConstants.JSONKEYS.NULL);
        }

    }

    /**
     * Runs the driver with one argument and reports true if the process writes at least one line
     * to standard output. readLine blocks until a line arrives or the stream ends. An IOException
     * gives false, and the process is destroyed in every case once the result is known.
     */
    private static boolean canExecuteCommand(String driver, String command) {
        Process process = null;
        try {
            RMDebugLog.d("cmd"+driver);
            process = Runtime.getRuntime().exec(new String[]{driver, command});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return (in.readLine() != null);
        } catch (IOException e) {
            RMDebugLog.e(new StringBuilder().append( "Error while executing command: " ).append(e.getMessage()).toString());
            return false;
        } finally {
            if(process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Logs, then returns RMRootDetection's answer unchanged; the result becomes the JAILBROKEN
     * value.
     */
    private static boolean isRooted(Context context) {
        RMDebugLog.d("Check if device is rooted");
        return RMRootDetection.isDeviceRooted(context);
    }


    /**
     * The regex must match the whole name, so "cpu3" and "cpu12" pass while "cpu", "cpufreq" and
     * "cpuidle" are rejected. As an inner class, each instance needs an enclosing RMDeviceDetails.
     */
    class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by one or more digits
            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }


}
