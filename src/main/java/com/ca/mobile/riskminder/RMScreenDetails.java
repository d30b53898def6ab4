/*
 * Builds a JSON object describing the device display: the build display id, pixel width and
 * height, and a rotation-based orientation flag. Each value starts as the
 * RMConstants.JSONKEYS.NULL placeholder and is replaced only when its source is available, so a
 * missing source still yields the key. getDisplayDimensions supplies the size and swallows its own
 * errors; any other failure while building the object is rethrown as RMError with code 1007.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Rm screen details.
 */
class RMScreenDetails {

    /**
     * The DISPLAY  dets.
     */
    String DISPLAY = "displayId";
    /**
     * The Screen width in pixels.
     */
    String SCREEN_WIDTH_IN_PIXELS= "width";
    /**
     * The Screen height in pixels.
     */
    String SCREEN_HEIGHT_IN_PIXELS= "height";
    /**
     * The Orientation.
     */
    String ORIENTATION= "orientation";

    /**
     * Collects information related to the screen which are usable in securing the REST Calls.
     *
     * @param context the context
     * @return the details
     * @throws JSONException the JSON exception
     * @throws RMError       if the details cannot be assembled
     */
    protected JSONObject getDetails(Context context) throws JSONException, RMError {
        JSONObject screenDetails = new JSONObject();
        Object screenDisplay = RMConstants.JSONKEYS.NULL;
        Object screenWidth = RMConstants.JSONKEYS.NULL;
        Object screenHeight = RMConstants.JSONKEYS.NULL;
        Object orientation = RMConstants.JSONKEYS.NULL;

        try {
            try {
                // Kept in its own try so a size failure leaves width and height as placeholders
                // while the other keys are still collected. Values are stored as strings, e.g. a
                // 1080 by 2340 size gives "1080" and "2340".
                Point screeenDim = getDisplayDimensions(context);
                if (screeenDim != null) {
                    screenWidth = String.valueOf(screeenDim.x);
                    screenHeight = String.valueOf(screeenDim.y);
                }
            } catch (Exception ex){
                RMDebugLog.d("Exception while extracting the screen details.",ex);
            }
            // Collecting SCREEN DISPLAY
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // A null WindowManager keeps the orientation placeholder.
            if (mWindowManager != null) {

                Display display = mWindowManager.getDefaultDisplay();
                // Rotation 0 or 180 maps to "1", 90 or 270 to "0"; rotation is measured against
                // the display's natural orientation.
                if((display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_180)) {

                    orientation = String.valueOf(1);
                }
                else {
                    orientation = String.valueOf(0);
                }

            }
            String buildDisplay = null;
            if (Build.DISPLAY != null) {
                buildDisplay = Build.DISPLAY;
            }
            // Build.DISPLAY becomes displayId only when non-empty; otherwise the placeholder
            // stays.
            if ((buildDisplay != null) && (!buildDisplay.toString().isEmpty())) {
                screenDisplay = buildDisplay;
            }
            screenDetails.put(DISPLAY, screenDisplay);
            screenDetails.put(SCREEN_WIDTH_IN_PIXELS, screenWidth);
            screenDetails.put(SCREEN_HEIGHT_IN_PIXELS, screenHeight);
            screenDetails.put(ORIENTATION, orientation);

        } catch (Exception ex){
            RMDebugLog.d("1007"+"Exception while preparing String Object which binds all the device DNA details.",ex);
            throw new RMError(ex, 1007,"Exception while preparing String Object which binds all the device DNA details.");
        }
        return screenDetails;
    }
    /**
     * Fills a Point through Display.getSize; any exception, such as a null WindowManager, makes it
     * return null so the caller keeps its placeholders.
     */
    private static Point getDisplayDimensions(Context context){
        Point screenDimensions = null;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);;
            Display display = windowManager.getDefaultDisplay();
            screenDimensions=new Point();
            display.getSize(screenDimensions);
        }catch (Exception ex){
            RMDebugLog.d("Exception while extracting the screen details.",ex);
            screenDimensions = null;
        }

        return screenDimensions;
    }
}
