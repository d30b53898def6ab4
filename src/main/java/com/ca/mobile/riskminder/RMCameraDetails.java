/*
 * Builds one JSON object describing the device's cameras. The camera count and the rear, front,
 * autofocus and flash flags come from the camera API and PackageManager features. The picture
 * sizes and formats come from opening each camera in turn. The Attributes enum holds a
 * process-wide enabled flag per key, and any disabled key is written as "__SDK_DISABLED__" instead
 * of being queried. getDummyJSON gives a placeholder object with the same keys. getDetails fills
 * the real one, and it calls getCameraInfoById once per camera id.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gather Camera details : Number of cameras, Rear camera, Front camera, Autofocus, Flash and
 *                         supported picture sizes and formats
 */
@SuppressWarnings("deprecation")
class RMCameraDetails{
	/**
	 * These key strings equal the displayString values of the matching enum constants, so the
	 * dummy JSON and the real JSON use the same keys.
	 */
	static String NUMBER_OF_CAMERAS = "numberOfCameras";
	static String REAR_CAM = "rearCamera";
	static String FRONT_CAM = "frontCamera";
	static String AUTO_FOCUS = "autoFocus";
	static String FLASH = "flash";
	static String REAR_CAM_SUPPORTED_PICTURE_SIZES = "rearCameraSupportedSizes";
	static String REAR_CAM_SUPPORTED_PICTURE_FORMATS = "rearCameraSupportedFormats";
	static String FRONT_CAM_SUPPORTED_PICTURE_SIZES = "frontCameraSupportedSizes";
	static String FRONT_CAM_SUPPORTED_PICTURE_FORMATS = "frontCameraSupportedFormats";

	
	/**
	 * Add enum to store attributes and its status
	 *
	 */
	public enum Attributes{
		/**
		 * Number of cameras supported by this device
		 */
		NUMBER_OF_CAMERAS("numberOfCameras", true),
		/**
		 * Do this device support rear camera feature
		 */
		REAR_CAM("rearCamera", true),
		
		/**
		 * Does this device support front camera feature
		 */
		FRONT_CAM("frontCamera", true),
		
		/**
		 * Does this device support autofocus feature
		 */
		AUTO_FOCUS("autoFocus", true),
		
		/*
		 * Flash details
		 */
		FLASH("flash", true),
		
		/**
		 * Picture sizes supported by the rear camera
		 */
		REAR_CAM_SUPPORTED_PICTURE_SIZES("rearCameraSupportedSizes", true),
		
		/*
		 * Picture formats supported by the rear camera
		 */
		REAR_CAM_SUPPORTED_PICTURE_FORMATS("rearCameraSupportedFormats", true),
		
		/*
		 * Picture sizes supported by the front camera
		 */
		FRONT_CAM_SUPPORTED_PICTURE_SIZES("frontCameraSupportedSizes", true),
		
		FRONT_CAM_SUPPORTED_PICTURE_FORMATS("frontCameraSupportedFormats", true);
		
		/**
		 * The flag lives on the enum constant, so it is shared by the whole process and affects
		 * every later getDetails and getDummyJSON call; nothing here turns it back on.
		 */
		public void disable() {
			this.isEnabled = false;
		}
		
		String displayString;
		boolean isEnabled;
		
		
		/**
		 * Every constant is declared with true, so all attributes start enabled until disable() is
		 * called.
		 */
		Attributes(String displayString, boolean defaultbool) {
			this.isEnabled = defaultbool;
			this.displayString = displayString;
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
		JSONObject ret = new JSONObject();
		try {
			Object val;
			// Walks the constants in declaration order and gives each one either defaultVal or the
			// disabled marker; with org.json a null defaultVal removes the key instead of storing
			// it.
			for(Attributes attribute : Attributes.values()) {
				val = defaultVal;
				if(!attribute.isEnabled) {
					val =  "__SDK_DISABLED__";	
				}
				ret.put(attribute.displayString, val);
			}
		} catch (JSONException e) {
			// A JSONException from put is logged and then rethrown as RMError code 1007, so the
			// caller never gets a half-built object from this method.
			RMDebugLog.d("1007" + "Exception while preparing String Object" +
					" which binds all the device DNA details.", e);
			throw new RMError(e, 1007, "Exception while preparing String Object" +
					" which binds all the device DNA details.");
		}
		return ret;
		
	}
	
	/**
	 * Each scalar attribute has its own try/catch, so one failing query writes 0 or false for that
	 * key and the rest still run; only a JSONException escapes, as RMError.
	 */
	protected JSONObject getDetails(Context context) throws RMError {
		JSONObject cameraDetails = new JSONObject();
		// Kept outside the first block so the per-camera loop below can reuse it; it stays 0 when
		// the count attribute is disabled or the query threw.
		int noOfCamera = 0;
		RMDebugLog.d("Get camera details ...");
		try {	
			PackageManager pm = context.getPackageManager();
			if(!Attributes.NUMBER_OF_CAMERAS.isEnabled) {
				cameraDetails.put(RMCameraDetails.NUMBER_OF_CAMERAS, "__SDK_DISABLED__");
			} else {
				try {
					RMDebugLog.d("Get number of cameras on the device");
					noOfCamera = Camera.getNumberOfCameras();
					cameraDetails.put(RMCameraDetails.NUMBER_OF_CAMERAS, noOfCamera);
				} catch (Exception e) {
					RMDebugLog.d("Exception while extracting Camera Details", e);
					cameraDetails.put(RMCameraDetails.NUMBER_OF_CAMERAS, 0);
				}	
			}
			if(!Attributes.REAR_CAM.isEnabled) {
				cameraDetails.put(RMCameraDetails.REAR_CAM, "__SDK_DISABLED__");
			} else {
				try {
					RMDebugLog.d("Get rear camera information...");
					boolean hasrearFeature = false;
					hasrearFeature = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
					cameraDetails.put(RMCameraDetails.REAR_CAM, hasrearFeature);
				} catch (Exception e) {
					RMDebugLog.d("Exception while extracting Camera Details", e);
					cameraDetails.put(RMCameraDetails.REAR_CAM, false);
				}	
			}
			if(!Attributes.FRONT_CAM.isEnabled) {
				cameraDetails.put(RMCameraDetails.FRONT_CAM, "__SDK_DISABLED__");
			} else {
				try {
					RMDebugLog.d("Get rear camera information...");
					boolean hasFrontFeature = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
					cameraDetails.put(RMCameraDetails.FRONT_CAM, hasFrontFeature);
				} catch (Exception e) {
					RMDebugLog.d("Exception while extracting Camera Details", e);
					cameraDetails.put(RMCameraDetails.FRONT_CAM, false);
				}
			}
			if(!Attributes.AUTO_FOCUS.isEnabled) {
				cameraDetails.put(RMCameraDetails.AUTO_FOCUS, "__SDK_DISABLED__");
			} else {
				try {
					RMDebugLog.d("Get auto focus feature deatilas ...");
					boolean hasAutoFocus = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
					cameraDetails.put(RMCameraDetails.AUTO_FOCUS, hasAutoFocus);
				} catch (Exception e) {
					RMDebugLog.d("Exception while extracting Camera Details", e);
					cameraDetails.put(RMCameraDetails.AUTO_FOCUS, false);
				}	
			}
			
			if(!Attributes.FLASH.isEnabled) {
				cameraDetails.put(RMCameraDetails.FLASH, "__SDK_DISABLED__");
			} else {
				try {
					RMDebugLog.d("Get flash feature details ...");
					boolean hasFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
					cameraDetails.put(RMCameraDetails.FLASH, hasFlash);
				} catch (Exception e) {
					RMDebugLog.d("Exception while extracting Camera Details", e);
					cameraDetails.put(RMCameraDetails.FLASH, false);
				}
			}
			
			// The cameras are only skipped when all four per-camera attributes are disabled; if
			// even one is enabled every camera is opened, and the disabled keys get their marker
			// inside getCameraInfoById.
			if(!(Attributes.REAR_CAM_SUPPORTED_PICTURE_SIZES.isEnabled ||
					Attributes.REAR_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled ||
					Attributes.FRONT_CAM_SUPPORTED_PICTURE_SIZES.isEnabled ||
					Attributes.FRONT_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled)) {
				
				cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_SIZES, "__SDK_DISABLED__");
				cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_FORMATS, "__SDK_DISABLED__");
				cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_SIZES, "__SDK_DISABLED__");
				cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_FORMATS, "__SDK_DISABLED__");
				
				return cameraDetails;
			}
			
			// Loop across all cameras installed on this device
			if(noOfCamera == 0) {
				// Re-queries the count when it is still 0; if this throws, the outer generic catch
				// logs 1009 and the object built so far is returned.
				noOfCamera = Camera.getNumberOfCameras();
			}
			// Counts down, so with 2 cameras ids 1 then 0 are read; two cameras with the same
			// facing write the same keys, so the lower id's values are the ones left.
			while (noOfCamera > 0) {
				noOfCamera--;
				cameraDetails = getCameraInfoById(noOfCamera, cameraDetails);
			}
			
		} catch (JSONException e) {
			RMDebugLog.d("1007: " +"Exception while preparing String Object" +
					" which binds all the device DNA details.", e);
			throw new RMError(e, 1007, "Exception while preparing String Object" +
					" which binds all the device DNA details.");
		} catch (Exception e) {
			RMDebugLog.d("1009: " + "Exception while extracting Camera Details");
		}
		
		return cameraDetails;
	}

	/**
	 * Opens the camera with the given id and adds the supported picture sizes and
	 * formats for its facing (back or front) to the given JSON object
	 * @return the given JSON object
	 */
	private JSONObject getCameraInfoById(int noOfCamera, JSONObject cameraDetails) throws JSONException {
		// If getCameraInfo or open throws (for example when another app holds the camera), the
		// outer catch logs it and no keys for this camera are added.
		RMDebugLog.d("Get camera details - camera id:" + noOfCamera);
		Camera mCamera = null;
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(noOfCamera, info);
			mCamera = Camera.open(noOfCamera);
			Camera.Parameters cameraParams = mCamera.getParameters();
			// The facing decides which pair of keys is written; only the back and front facings
			// are handled.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				RMDebugLog.d("Get camera back facing camera's internal details ...");
				if(Attributes.REAR_CAM_SUPPORTED_PICTURE_SIZES.isEnabled) {
					try {
						RMDebugLog.d("picture sizes");
						// supported picture size list
						List<Camera.Size> pictureSize = cameraParams
								.getSupportedPictureSizes();
						JSONArray jsonArray = getSupportedPictureSizeArray(pictureSize);
						cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_SIZES, jsonArray);
					} catch (Exception e) {
						RMDebugLog.d("1009" + "Exception while extracting Camera Details",
								e);
						// A failed query stores RMConstants.JSONKEYS.NULL for this key rather than
						// leaving it missing.
						cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_SIZES, RMConstants.JSONKEYS.NULL);
					}
				} else {
					cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_SIZES, "__SDK_DISABLED__");
				}
				if(Attributes.REAR_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled) {
					try {
						RMDebugLog.d("picture formats");
						// supported picture format list
						List<Integer> pictureFormat = cameraParams
								.getSupportedPictureFormats();
						JSONArray jsonArray = getSupportedPictureFormatArray(pictureFormat);
						cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_FORMATS, jsonArray);
					}  catch (Exception e) {
						RMDebugLog.d("1009" + "Exception while extracting Camera Details",
								e);
						cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_FORMATS, RMConstants.JSONKEYS.NULL);
					}
				} else {
					cameraDetails.put(RMCameraDetails.REAR_CAM_SUPPORTED_PICTURE_FORMATS, "__SDK_DISABLED__");
				}
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				RMDebugLog.d("Get front facing camera's internal details ...");
				if(Attributes.FRONT_CAM_SUPPORTED_PICTURE_SIZES.isEnabled) {
					try {
						RMDebugLog.d("picture sizes");
						// supported picture size list
						List<Camera.Size> pictureSize = cameraParams
								.getSupportedPictureSizes();
						JSONArray jsonArray = getSupportedPictureSizeArray(pictureSize);
						cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_SIZES, jsonArray);
					} catch (Exception e) {
						RMDebugLog.d("1009" + "Exception while extracting Camera Details",
								e);
						cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_SIZES, RMConstants.JSONKEYS.NULL);
					}
				} else {
					cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_SIZES, "__SDK_DISABLED__");
				}
				
				if(Attributes.FRONT_CAM_SUPPORTED_PICTURE_FORMATS.isEnabled) {
					try {
						RMDebugLog.d("picture formats");
						// supported picture format list
						List<Integer> pictureFormat = cameraParams
								.getSupportedPictureFormats();
						JSONArray jsonArray = getSupportedPictureFormatArray(pictureFormat);
						cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_FORMATS, jsonArray);
					}  catch (Exception e) {
						RMDebugLog.d("1009" + "Exception while extracting Camera Details",
								e);
						cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_FORMATS, RMConstants.JSONKEYS.NULL);
					}
				} else {
					cameraDetails.put(RMCameraDetails.FRONT_CAM_SUPPORTED_PICTURE_FORMATS, "__SDK_DISABLED__");
				}
			} else {
				// A camera with any other facing adds nothing to the object.
				RMDebugLog.d("1009: Unknown camera type detected");
			}
		} catch (Exception e) {
			RMDebugLog.d("1009: Exception while extracting Camera Details");
		} finally { // release the camera object
			// The camera is released on every path, including after exceptions, so it is not left
			// held by this process; mCamera stays null when open was never reached.
			if(mCamera != null) {
				mCamera.release();
			}
		}
		return cameraDetails;
	}

	/**
	 * Each size becomes a "WIDTHxHEIGHT" string, e.g. width 1920 and height 1080 gives
	 * "1920x1080"; an empty list gives an empty array, and a null list throws to the caller's
	 * catch.
	 */
	private static JSONArray getSupportedPictureSizeArray(List<Camera.Size> pictureSize) throws Exception {
		JSONArray jsonArray = new JSONArray();
		for (Camera.Size size : pictureSize) {
			jsonArray.put(size.width + "x" + size.height);
		}
		return jsonArray;
	}

	private static JSONArray getSupportedPictureFormatArray(
			List<Integer> pictureFormat) throws Exception {
		JSONArray jsonArray = new JSONArray();
		for (Integer format : pictureFormat) {
			// Codes not listed in this switch add nothing, so the array can be shorter than the
			// input list, and two codes share one label, so labels can repeat; a null element
			// fails on unboxing and is handled by the caller.
			switch (format) {
			case 4:
				jsonArray.put("RGB");
				break;
			case 16:
				jsonArray.put("YCbCr");
				break;
			case 17:
				jsonArray.put("YCrCb");
				break;
			case 20:
				jsonArray.put("YCbCr");
				break;
			case 256:
				jsonArray.put("JPEG");
				break;
			case 842094169:
				jsonArray.put("Android YUV");
				break;
			case 0:
				jsonArray.put("UNKNOWN");
				break;
			}
		}
		return jsonArray;
	}
}
