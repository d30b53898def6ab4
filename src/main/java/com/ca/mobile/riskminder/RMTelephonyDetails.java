/*
 * Collects carrier, SIM, network and device identifiers from TelephonyManager, plus a local IPv4
 * address, into one JSON object. getDetails starts each value at a placeholder, and for attributes
 * gated by the Attributes enum it writes __SDK_DISABLED__ once that attribute is disabled; IMEI,
 * SIM serial, subscriber id and IP address are not gated. Helper methods turn phone and network
 * type codes into text and read the IMEI according to API level. JSON errors become RMError code
 * 1007, while other failures are logged and the object built so far is returned.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Rm telephony details.
 */
class RMTelephonyDetails {

    /**
     * The Carrier iso country code.
     */
    static String CARRIER_ISO_COUNTRY_CODE = "carrierIsoCountryCode";
    /**
     * The Carrier name.
     */
    static String CARRIER_NAME = "carrierName";
    /**
     * The Carrier mobile country code.
     */
    static String CARRIER_MOBILE_COUNTRY_CODE = "carrierMobileCountryCode";
    /**
     * The Carrier mobile network code.
     */
    static String CARRIER_MOBILE_NETWORK_CODE = "carrierMobileNetworkCode";
    /**
     * The Sim operator name.
     */
    static String SIM_OPERATOR_NAME = "simOperatorName";
    /**
     * The Network type.
     */
    static String NETWORK_TYPE = "networkType" ;
    /**
     * The Phone type.
     */
    static String PHONE_TYPE = "phoneType";
    /**
     * The Sim iso country code.
     */
    static String SIM_ISO_COUNTRY_CODE = "simIsoCountryCode";
    /**
     * The Sim serial number.
     */
    static String SIM_SERIAL_NUMBER = "simSerialNumber";
    /**
     * The Subscriber id.
     */
    static String SUBSCRIBER_ID = "subscriberId";
    /**
     * The Is roaming network.
     */
    static String IS_ROAMING_NETWORK = "isRoamingNetwork";
    /**
     * The Cell ip address.
     */
    static String CELL_IP_ADDRESS = "cellIpAddress";
    /**
     * The Imei number.
     */
    static String IMEI_NUMBER = "imeiNumber";
    /**
     * The Imei.
     */
    static Object imei = null;
    /**
     * The Ip address.
     */
    public Object ipAddress = RMConstants.JSONKEYS.NULL;

    /**
     * Collects information related to the telephony which are usable in securing the REST Calls.
     *
     * @param context             the context
     * @param cellularIPAddressObject the cellular ip address object
     * @return the details
     * @throws RMError if the details cannot be assembled
     */
    protected  JSONObject getDetails(Context context, Object cellularIPAddressObject) throws RMError{
        // Every value defaults to RMConstants.JSONKEYS.NULL, so a missing manager or absent value
        // still produces its key with the placeholder.
        Object carrierName = RMConstants.JSONKEYS.NULL;
        Object carrierMobileCountryCode = RMConstants.JSONKEYS.NULL;
        Object carrierMobileNetworkCode = RMConstants.JSONKEYS.NULL;
        Object simOperatorName = RMConstants.JSONKEYS.NULL;
        Object carrierIsoCountryCode = RMConstants.JSONKEYS.NULL;
        Object networkType = RMConstants.JSONKEYS.NULL;
        Object phoneType = RMConstants.JSONKEYS.NULL;
        Object simIsoCountryCode = RMConstants.JSONKEYS.NULL;
        Object isRoamingNetwork = RMConstants.JSONKEYS.NULL;
        Object simSerialNumber = RMConstants.JSONKEYS.NULL;
        Object subscriberId = RMConstants.JSONKEYS.NULL;
        JSONObject telephonyDetails = new JSONObject();

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The Attributes flags live on enum constants, so one disable() call affects every
            // later getDetails call in the process.
            if(Attributes.CARRIER_NAME.isEnabled){
                if (manager != null) {
                    String telephonyName = manager.getNetworkOperatorName();
                    if (!((telephonyName == null) || (telephonyName.toString().isEmpty()))) {
                        carrierName = telephonyName;
                    }
                }
            }
            else {
                carrierName = "__SDK_DISABLED__";
            }

            if(Attributes.CARRIER_MOBILE_COUNTRY_CODE.isEnabled){
                // MCC, MNC and SIM operator name are read only when the SIM state is
                // SIM_STATE_READY; any other state keeps the placeholder.
                if ((manager != null) && (manager.getSimState() == TelephonyManager.SIM_STATE_READY)) {
                    String mobileOperator = manager.getNetworkOperator();
                    // The network operator string is the MCC followed by the MNC, so the first
                    // three characters are the MCC: 310260 gives 310. The length > 0 test is
                    // already implied by >= 3.
                    if ((mobileOperator != null) && (mobileOperator.toString().length() > 0) && (mobileOperator.toString().length() >= 3))
                        carrierMobileCountryCode = mobileOperator.toString().substring(0, 3);
                }
            }
            else {
                carrierMobileCountryCode = "__SDK_DISABLED__";
            }

            if(Attributes.CARRIER_MOBILE_NETWORK_CODE.isEnabled){
                if ((manager != null) && (manager.getSimState() == TelephonyManager.SIM_STATE_READY)) {
                    String mobileOperator = manager.getNetworkOperator();
                    // Everything after the first three characters is the MNC, so 310260 gives 260;
                    // a string of exactly three characters leaves the placeholder.
                    if ((mobileOperator != null) && (mobileOperator.toString().length() > 3))
                        carrierMobileNetworkCode = mobileOperator.toString().substring(3);
                }
            }
            else {
                carrierMobileNetworkCode = "__SDK_DISABLED__";
            }


            if(Attributes.SIM_OPERATOR_NAME.isEnabled){
                if ((manager != null) && (manager.getSimState() == TelephonyManager.SIM_STATE_READY)) {
                    String simOperatorName1 = manager.getSimOperatorName();
                    if (!((simOperatorName1 == null) || (simOperatorName1.toString().isEmpty())))
                        simOperatorName = simOperatorName1;
                }
            }
            else {
                simOperatorName = "__SDK_DISABLED__";
            }

            if(Attributes.CARRIER_ISO_COUNTRY_CODE.isEnabled){
                if (manager != null) {
                    String carrierIsoCountryCode1 = manager.getNetworkCountryIso();
                    if (!((carrierIsoCountryCode1 == null) || (carrierIsoCountryCode1.toString().isEmpty())))
                        carrierIsoCountryCode = carrierIsoCountryCode1;
                }
            }
            else{
                carrierIsoCountryCode = "__SDK_DISABLED__";
            }

            if(Attributes.NETWORK_TYPE.isEnabled){
                Object networkType1 = getNetworkType(context);
                if (!((networkType1 == null) || (networkType1.toString().isEmpty())))
                    networkType = networkType1;
            }
            else{
                networkType = "__SDK_DISABLED__";
            }

            if(Attributes.PHONE_TYPE.isEnabled){
                Object phoneType1 = getPhoneType(context);
                if (!((phoneType1 == null) || (phoneType1.toString().isEmpty())))
                    phoneType = phoneType1;
            }
            else{
                phoneType = "__SDK_DISABLED__";
            }

            if(Attributes.SIM_ISO_COUNTRY_CODE.isEnabled){
                if (manager != null) {
                    String simIsoCountryCode1 = manager.getSimCountryIso();
                    if (!((simIsoCountryCode1 == null) || (simIsoCountryCode1.toString().isEmpty())))
                        simIsoCountryCode = simIsoCountryCode1;
                }
            }
            else{
                simIsoCountryCode = "__SDK_DISABLED__";
            }
            // These reads sit in their own try so a SecurityException from a missing
            // READ_PHONE_STATE permission is logged and the remaining fields are still collected.
            try {
                if (manager != null) {
                    String simSerialNumber1 = manager.getSimSerialNumber();
                    // The raw serial is assigned first and swapped for the placeholder below when
                    // it is null or empty.
                    simSerialNumber = simSerialNumber1;
                    String subscriberId1 = manager.getSubscriberId();
                    if ((simSerialNumber1 == null) || (simSerialNumber1.toString().isEmpty()))
                        simSerialNumber = RMConstants.JSONKEYS.NULL;
                    if (!((subscriberId1 == null) || (subscriberId1.toString().isEmpty())))
                        subscriberId = subscriberId1;
                }
            }catch (SecurityException se) {
                RMDebugLog.d("READ_PHONE_STATE Mandatory permissions are not given", se);
            }

            // Cellular Details
            if (cellularIPAddressObject.equals(RMConstants.JSONKEYS.NULL)) {
                ipAddress = GetLocalIpAddress();
                if(ipAddress.toString().equalsIgnoreCase("0.0.0.0")){
                    ipAddress = RMConstants.JSONKEYS.NULL ;
                }
            }

            if(Attributes.IS_ROAMING_NETWORK.isEnabled){
                if (manager != null){
                    // Stored as a Boolean, unlike the string values of the other keys.
                    isRoamingNetwork = manager.isNetworkRoaming() ? true : false;
                }
            }
            else{
                isRoamingNetwork = "__SDK_DISABLED__";
            }

            // The result lands in the static imei field, shared by all instances and holding the
            // last value read.
            imei = getIMEINumber(context);
            if((imei == null) || (imei.toString().isEmpty())){
                imei = RMConstants.JSONKEYS.NULL;
            }

            // All values are put together at the end, so an exception earlier in the method leaves
            // the returned object empty.
            telephonyDetails.put(IMEI_NUMBER, imei);
            telephonyDetails.put(CARRIER_ISO_COUNTRY_CODE, carrierIsoCountryCode);
            telephonyDetails.put(CARRIER_NAME, carrierName);
            telephonyDetails.put(CARRIER_MOBILE_COUNTRY_CODE, carrierMobileCountryCode);
            telephonyDetails.put(SIM_OPERATOR_NAME, simOperatorName);
            telephonyDetails.put(CARRIER_MOBILE_NETWORK_CODE, carrierMobileNetworkCode);
            telephonyDetails.put(NETWORK_TYPE, networkType);
            telephonyDetails.put(PHONE_TYPE, phoneType);
            telephonyDetails.put(SIM_ISO_COUNTRY_CODE, simIsoCountryCode);
            telephonyDetails.put(IS_ROAMING_NETWORK, isRoamingNetwork);
            telephonyDetails.put(CELL_IP_ADDRESS, ipAddress);
            telephonyDetails.put(SIM_SERIAL_NUMBER, simSerialNumber);
            telephonyDetails.put(SUBSCRIBER_ID, subscriberId);
        }catch (JSONException ex){
            RMDebugLog.d("1007"+"Exception while preparing String Object which binds all the device DNA details.",ex);
            throw new RMError(ex, 1007,"Exception while preparing String Object which binds all the device DNA details.");
        }catch (Exception ex) {
            RMDebugLog.d("1005"+"Exception while extracting the telephony details.",ex);
        }

        return telephonyDetails;
    }


    /**
     * Gets the IMEI Number of the device.
     *
     * @param context the context
     * @return the iMEI number
     */
    private static Object getIMEINumber(Context context){
        // Uses getImei on API 26 (O) and later and getDeviceId before that; a missing permission
        // or other error keeps the placeholder, and the caller also maps a null or empty result to
        // it.
        Object imei_number = RMConstants.JSONKEYS.NULL;
        try{
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null){
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    imei_number = manager.getImei();
                }
                else {
                    imei_number = manager.getDeviceId();
                }
            }

        }catch (SecurityException se) {
            RMDebugLog.d("READ_PHONE_STATE Mandatory permissions are not given");
        }catch (Exception e){

            RMDebugLog.d("Exception while extracting IMEI Number");
        }
        return imei_number;
    }

    /**
     * Gets the Phone Type of the device.
     * @param context the context
     * @return the Phone Type
     * @throws Exception the exception
     */
    private static Object getPhoneType(Context context) throws Exception{
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object phoneType = RMConstants.JSONKEYS.NULL;
        if (manager != null){
            // Codes other than the four listed keep the placeholder.
            switch (manager.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    phoneType = "GSM"; //  Global  System  forMobilecommunications
                    break;
                case TelephonyManager.PHONE_TYPE_SIP:
                    phoneType = "SIP"; //SIP  phones (Session Initiation Protocol (SIP) based network which is used as telephony)
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    phoneType = "CDMA"; //  Code  DivisonMultipleAccess
                    break;
                case TelephonyManager.PHONE_TYPE_NONE:
                    phoneType = "NONE"; //when  there  is  no  telephony  radio
                    break;
            }

        }
        return phoneType;
    }


    /**
     * Gets the Network Type of the device.
     * @param context the context
     * @return the Network Type
     * @throws Exception the exception
     */
    private static Object getNetworkType(Context context) throws Exception{
        Object networkType = RMConstants.JSONKEYS.NULL;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null){
            int networkTypeId;
            // Reading the network type may need READ_PHONE_STATE; without it the placeholder is
            // returned at once.
            try {
                networkTypeId = manager.getNetworkType();
            } catch (SecurityException se) {
                RMDebugLog.d("READ_PHONE_STATE Mandatory permissions are not given", se);
                return networkType;
            }
            switch (networkTypeId) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType= "CDMA: Either IS95A or IS95B";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkType= " eHRPD ";
                    break; // Evolved High Rate Packet Data
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkType= "GPRS";
                    break;
                // HSDPA and HSPA share one label, and labels keep the spacing shown, including
                // leading and trailing spaces, in the JSON value.
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkType= "HSDPA ";
                    break; // High Speed Downlink Packet Access
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType= "HSPA+ ";
                    break; // HSPA with higher speeds
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkType= "HSUPA";
                    break; // High Speed Uplink Packet Access
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType= "iDEN";
                    break; // Integrated Dispatch Enhanced Network
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType= "LTE";
                    break; // Long Term Evolution
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkType= "EDGE";
                    break; // Enhanced Data rates for GSM Evolution
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkType= "UMTS";
                    break; // Universal Mobile Telecommunications System
                // Any id not listed, NETWORK_TYPE_UNKNOWN included, maps to the text UNKNOWN
                // rather than the placeholder.
                default:
                    networkType= "UNKNOWN";
                    break;
            }
        }
        else {
            RMDebugLog.d("Exception while extracting the telephony details.");
        }
        return networkType;
    }
    /**
     * Walks every interface and address, keeping the last non-loopback IPv4 address found, so with
     * several active interfaces the result depends on enumeration order. IPv6 addresses are
     * skipped; if getNetworkInterfaces returns null the loop throws, which is logged and leaves
     * the placeholder.
     */
    private  Object GetLocalIpAddress() {
        Object ip =RMConstants.JSONKEYS.NULL;
        try {
            String ipv4 = null;

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intfc = en.nextElement();
                for (Enumeration<InetAddress> inetAddress = intfc.getInetAddresses(); inetAddress.hasMoreElements();) {
                    InetAddress inetAdd = inetAddress.nextElement();
                    if (!inetAdd.isLoopbackAddress()) {
                        if (inetAdd instanceof Inet4Address) {
                            ipv4 = inetAdd.getHostAddress().toString();
                            ip = ipv4;
                        }
                    }
                }
            }
        }catch (SecurityException se) {
            RMDebugLog.d("INTERNET Mandatory permissions are not given",se);
        }catch (Exception ex) {

            RMDebugLog.d("Exception while extracting Mobile Data Connection Information",ex);
        }
        return ip;
    }
    /**
     * Each constant carries a mutable isEnabled flag that starts true; disable() turns it off for
     * the process, and the enum offers no method to turn it back on.
     */
    public enum Attributes{
        CARRIER_NAME,
        IS_ROAMING_NETWORK,
        CARRIER_ISO_COUNTRY_CODE,
        NETWORK_TYPE,
        SIM_OPERATOR_NAME,
        CARRIER_MOBILE_COUNTRY_CODE,
        CARRIER_MOBILE_NETWORK_CODE,
        SIM_ISO_COUNTRY_CODE,
        PHONE_TYPE;

        boolean isEnabled = true;

        public void disable(){
            isEnabled = false;
        }
    }
}
