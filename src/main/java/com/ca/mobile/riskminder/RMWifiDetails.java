/*
 * Collects Wi-Fi connection facts into a JSON object keyed by the string constants: whether Wi-Fi
 * is enabled, the MAC and IP address from the connection info, and the netmask, gateway and
 * broadcast addresses from the DHCP info. Each of the four enum attributes can be switched off
 * beforehand through disableAttribute. After that, getDetails writes the "__SDK_DISABLED__" marker
 * instead of a value. The MAC and IP keys have no such switch. Integer addresses are turned into
 * dotted text by intToIP, and a missing permission yields a placeholder object from getDummyJSON.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  [NOTE]
 *  ACCESS_WIFI_STATE   : COMPULSORY 
 *  
 */



class RMWifiDetails {
	
	static String CONNECTED      = "connected";
	static String IP_ADDRESS     = "ipAddress";
	static String NETMASK        = "netmaskAddress";
	static String GATEWAY        = "gatewayAddress";
	static String BROADCAST      = "broadcastAddress";
	static String MAC_ADDRESS    = "macAddress";
	/**
	 * This field is static, so it keeps its value across calls and instances. getDetails resets
	 * it first, so when Wi-Fi is off it holds null rather than an earlier call's address.
	 */
	static Object ipAddress      = RMConstants.JSONKEYS.NULL;

	/**
	 * Switches for the optional attributes. Each displayString matches the JSON key that
	 * getDetails writes, and isEnabled starts true for every constant. Enum constants are shared,
	 * so disabling one affects every later getDetails call in the process.
	 */
	public enum Attributes {
	/*STRING*/	CONNECTED           ("connected"),
	/*STRING*/	NETMASK             ("netmaskAddress"),
	/*STRING*/	GATEWAY             ("gatewayAddress"),
	/*STRING*/	BROADCAST           ("broadcastAddress");

		String displayString;
		boolean isEnabled;


		Attributes (String dispString) {
			displayString = dispString;
			isEnabled     = true;
		}

		public void disable() {
			isEnabled = false;
		}
	}

	/**
	 * Puts dummyValue under each enum attribute's key, whether that attribute is disabled or not.
	 * The MAC and IP keys are not included.
	 */
	public static JSONObject getDummyJSON(Object dummyValue) throws RMError {
		JSONObject dummyJson = new JSONObject();

		try { 
			// put the dummy value for each and every attribute
			for (Attributes eachAttribute : Attributes.values())
				dummyJson.put(eachAttribute.displayString, dummyValue); 
		} 
		catch (JSONException ex) {
			RMDebugLog.d("1007Exception while preparing String Object which binds all the device DNA details.", ex);
			RMError sdkError = new RMError(ex, 1007, "Exception while preparing String Object which binds all the device DNA details.");
			throw sdkError;
		}

		return dummyJson;
	}

	public static void disableAttribute(Attributes attr) {
		attr.disable();
	}

	public JSONObject getDetails(Context theContext) throws RMError {

		/* Returned JSON object */
		JSONObject WifiDetails = new JSONObject();
		Object MacAddress=RMConstants.JSONKEYS.NULL;
		ipAddress=RMConstants.JSONKEYS.NULL;
		Object NetmaskAddress=RMConstants.JSONKEYS.NULL;
		Object GateWayAddress=RMConstants.JSONKEYS.NULL;
		Object BroadCastAddress=RMConstants.JSONKEYS.NULL;

		try {
			WifiManager wifiManager = (WifiManager) theContext.getSystemService(Context.WIFI_SERVICE);

			// Get Wifi Info
			WifiInfo                    wifiInfo        = wifiManager.getConnectionInfo();

			if (Attributes.CONNECTED.isEnabled)
				WifiDetails.put(CONNECTED, wifiManager.isWifiEnabled());
			else
				WifiDetails.put(CONNECTED, "__SDK_DISABLED__");

			// Extract MacAddress and IPAddress
			if(wifiInfo!=null){
				MacAddress          = wifiInfo.getMacAddress();
				// The IP is read only while Wi-Fi is enabled. Otherwise the placeholder assigned
				// at the top of the method stays.
				if(wifiManager.isWifiEnabled()){
					int ipAdd           = wifiInfo.getIpAddress();
					Object IPAddress   = this.intToIP(ipAdd);
					ipAddress = IPAddress;
				}
				// An empty string is treated like null, so the output uses the same placeholder
				// for both.
				if(MacAddress==null || MacAddress.toString().isEmpty())
					MacAddress = RMConstants.JSONKEYS.NULL;
				if(ipAddress==null || ipAddress.toString().isEmpty())
					ipAddress = RMConstants.JSONKEYS.NULL;                	

			}else{
				RMDebugLog.d("Exception while extracting wifi Mac Address and IP Address");
			}

			//putting extracted details JSON String 
			WifiDetails.put(MAC_ADDRESS, MacAddress);
			WifiDetails.put(IP_ADDRESS,ipAddress);

			// Get DHCP Info
			DhcpInfo                    dhcpInfo        = wifiManager.getDhcpInfo();

			// Extract NetMask,GateWay,BroadCast Address
			if (Attributes.NETMASK.isEnabled){
				if(dhcpInfo!=null ){
					int NetmaskIp  = dhcpInfo.netmask;
					NetmaskAddress = this.intToIP(NetmaskIp);
				}
			}
			else
				NetmaskAddress = "__SDK_DISABLED__";

			if (Attributes.GATEWAY.isEnabled) {
				if(dhcpInfo!=null){
					int GatewayIp  = dhcpInfo.gateway;
					GateWayAddress = this.intToIP(GatewayIp);

					if(GateWayAddress==null || GateWayAddress.toString().isEmpty())
						GateWayAddress= RMConstants.JSONKEYS.NULL;                	
				}
			}
			else
				GateWayAddress = "__SDK_DISABLED__";

			if (Attributes.BROADCAST.isEnabled) {
				if(dhcpInfo!=null){
					int BroadCastIp   = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;           
					BroadCastAddress  = this.intToIP(BroadCastIp);
					if(BroadCastAddress==null || BroadCastAddress.toString().isEmpty())
						BroadCastAddress= RMConstants.JSONKEYS.NULL;                	
				}
			}
			else
				BroadCastAddress = "__SDK_DISABLED__";

			// Put Wifi info in JSON String Object
			WifiDetails.put(NETMASK,NetmaskAddress);
			WifiDetails.put(GATEWAY,GateWayAddress);
			WifiDetails.put(BROADCAST,BroadCastAddress);
		} catch(SecurityException ex) {
			RMDebugLog.d("ACCESS_WIFI_STATE Mandatory permissions are not given", ex);
			// Only the four enum keys appear in this fallback, so the caller gets no MAC or IP key
			// when the permission is missing.
			WifiDetails = getDummyJSON(RMConstants.JSONKEYS.NULL);
		} catch (JSONException e) {
			RMDebugLog.d("1007Exception while preparing String Object which binds all the device DNA details.", e);
			RMError sdkError = new RMError(e, 1007, "Exception while preparing String Object which binds all the device DNA details.");
			throw sdkError;
		}

		return WifiDetails;
	}

	/**
	 * Reads the int with its lowest byte as the first octet. For example, 0x0101A8C0 gives
	 * 192.168.1.1. Negative values also come out right because each shifted value is masked with
	 * 0xff.
	 */
	public static Object intToIP(int ipAdd){
		try{
			String ipAddress = ((ipAdd & 0xff) + "." + ((ipAdd >> 8) & 0xff) + "." + ((ipAdd >> 16) & 0xff) + "." +  (ipAdd >> 24 & 0xff));
			return ipAddress;		       	
		}catch(Exception e){
			RMDebugLog.d("Exception while generating IP Address",e);
			return RMConstants.JSONKEYS.NULL;
		}
	}

}
