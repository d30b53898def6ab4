package com.ca.mobile.riskminder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gather Bluetooth details : Mac address , supports etc.
 */
class RMBluetoothDetails {
	
	static String CONNECTED = "connected";
	static String MAC_ADDRESS = "macAddress";
	static String SUPPORTED = "supported";
	
	
	
	/**
	 * Add enum to store attributes and its status
	 *
	 */
	public enum Attributes {
		/**
		 * MAC address of the device
		 */
		MAC_ADDRESS("macAddress"),
		/**
		 * Does the device support bluetooth feature
		 */
		SUPPORTED("supported");
		
		/**
		 * Enum constants live for the whole process, so disabling one affects every later call.
		 * Nothing here sets isEnabled back to true.
		 */
		public void disable() {
			this.isEnabled = false;
		}
		
		String displayString;
		boolean isEnabled;
		
		
		Attributes(String displayString) {
			this.displayString = displayString;
			this.isEnabled = true;
		}
	}

	/**
	 * Utility method to add __SDK_DISABLED__ for all disabled attributes for this DeviceDna class
	 * and the given default value for all others
	 * @return JSON object with one entry per attribute
	 * @throws RMError
	 */
	@SuppressWarnings("unused")
	public static JSONObject getDummyJSON(Object defaultVal) throws RMError {
		// Keys come from displayString. It must equal the matching static key above so this object
		// and the real one use the same keys.
		JSONObject ret = new JSONObject();
		try {
			Object val;
			for(Attributes attribute : Attributes.values()) {
				val = defaultVal;
				if(!attribute.isEnabled) {
					val =  "__SDK_DISABLED__";	
				}
				ret.put(attribute.displayString, val);
			}
		} catch (JSONException e) {
			RMDebugLog.d("1007" + "Exception while preparing String Object" +
					" which binds all the device DNA details.", e);
			throw new RMError(e, 1007, "Exception while preparing String Object" +
					" which binds all the device DNA details.");
		}
		return ret;
		
	}
	
	/**
	 * Generate JSON object with the bluetooth details.
	 * @return JSON object
	 * @throws RMError 
	 */
	protected JSONObject getBluetoothDetailsJSONObj(Context context) throws RMError {
		JSONObject bluetoothJSON = new JSONObject();
		
		try {
			// Stays JSONObject.NULL when there is no adapter, so MAC_ADDRESS is written as JSON
			// null rather than left out.
			Object val = JSONObject.NULL;
			
			
			// The early return happens only when both attributes are disabled, before any system
			// service is touched. All three keys then carry the marker.
			if(!Attributes.SUPPORTED.isEnabled && 
					!Attributes.MAC_ADDRESS.isEnabled) {
				// Inject __SDK_DISABLED__ for all attributes within this DeviceDNA and return
				
				bluetoothJSON.put(RMBluetoothDetails.CONNECTED, "__SDK_DISABLED__");
				bluetoothJSON.put(RMBluetoothDetails.MAC_ADDRESS, "__SDK_DISABLED__");
				bluetoothJSON.put(RMBluetoothDetails.SUPPORTED, "__SDK_DISABLED__");
				
				return bluetoothJSON;
				
			}
			
			BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = mBluetoothManager != null ? mBluetoothManager.getAdapter() : null;
			
			// Return true if Bluetooth is installed.
			if(Attributes.SUPPORTED.isEnabled) {
				if(mBluetoothAdapter != null) {
					bluetoothJSON.put(RMBluetoothDetails.SUPPORTED, true);
				} else {
					bluetoothJSON.put(RMBluetoothDetails.SUPPORTED, false);
				}
			} else {
				bluetoothJSON.put(RMBluetoothDetails.SUPPORTED, "__SDK_DISABLED__");
			}
			
			if(Attributes.MAC_ADDRESS.isEnabled) {
				if (mBluetoothAdapter != null) {
					// Phones with no bluetooth adapter will not have a MAC address
					val = mBluetoothAdapter.getAddress();
					if(val == null || val.toString().isEmpty()) {
						// A null or empty address is stored as this marker instead.
						val = RMConstants.JSONKEYS.NULL;
					}
				}
				bluetoothJSON.put(RMBluetoothDetails.MAC_ADDRESS, val);
			} else {
				bluetoothJSON.put(RMBluetoothDetails.MAC_ADDRESS,"__SDK_DISABLED__");
			}
		} catch (JSONException e) {
			RMDebugLog.d("1007" + "Exception while preparing String Object" +
					" which binds all the device DNA details.", e);
			throw new RMError(e, 1007, "Exception while preparing String Object" +
					" which binds all the device DNA details.");
		} catch (Exception e2) {
			RMDebugLog.d("1011" + "Exception while extracting the bluetooth details",
					e2);
		}
		
		return bluetoothJSON;
		
	}
	
	
	
	
	
}
