package LanleRex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Hands the last known location to a callback. */
public class LocationReporter {
    public interface LocationCallback {
        void onLocation(Location location);
    }

    private final Context context;

    public LocationReporter(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public void start(LocationCallback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException ignored) {
            // no location permission: no location
        }
        callback.onLocation(location);
    }
}
