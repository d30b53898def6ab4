/*
 * Lists the optional device attributes a caller can pass to disableAttributes, each labelled with
 * the name of the profile section that holds it. The label routes each attribute to its collector,
 * and the constant's name must match that collector's own Attributes enum.
 */
package com.ca.mobile.riskminder;

public interface RMOptionalAttributes {

    public enum optionalAttributes {

        /**
         * Several constants can share a label; both location constants switch off the whole
         * location section, while the others switch off only their own field.
         */
        LATITUDE("location") ,LONGITUDE("location"),NETMASK("wifi"),BROADCAST("wifi"),GATEWAY("wifi"),CONNECTED("wifi"),
        FRONT_CAM_SUPPORTED_PICTURE_FORMATS("camera"),REAR_CAM_SUPPORTED_PICTURE_FORMATS("camera"),FRONT_CAM_SUPPORTED_PICTURE_SIZES("camera"),
        REAR_CAM_SUPPORTED_PICTURE_SIZES("camera"),NUMBER_OF_CAMERAS("camera"),REAR_CAM("camera"),FRONT_CAM("camera"),AUTO_FOCUS("camera"),FLASH("camera"),
        MAC_ADDRESS("bluetooth"),SUPPORTED("bluetooth"),BLUETOOTH_CONNECTED("bluetooth"),CARRIER_NAME("telephony"),
        IS_ROAMING_NETWORK("telephony"),CARRIER_ISO_COUNTRY_CODE("telephony"),NETWORK_TYPE("telephony"),SIM_OPERATOR_NAME("telephony"),
        CARRIER_MOBILE_COUNTRY_CODE("telephony"),CARRIER_MOBILE_NETWORK_CODE("telephony"),SIM_ISO_COUNTRY_CODE("telephony"),PHONE_TYPE("telephony"),
        RADIO("system"),DEBUGGER_ATTACHED("system"),LOCALE("system"),ACCOUNT("extra"),SECURITY_POLICY("extra");

        /**
         * Group label compared against the literal section names in disableAttributes.
         */
        String JSONObj;
        optionalAttributes(String jsonValue){
            this.JSONObj=jsonValue;
        }
        public String getJsonObj() {
            return JSONObj;
        }
    }
    /**
     * Section names that match the labels used by the enum constants and the keys under
     * "deviceSignature".
     */
    String LOCATION ="location";
    String WIFI ="wifi";
    String CAMERA = "camera";
    String BLUETOOTH = "bluetooth";
    String TELEPHONY = "telephony";
    String EXTRA = "extra";
    String SCREEN = "screen";
    String SYSTEM = "system";


}
