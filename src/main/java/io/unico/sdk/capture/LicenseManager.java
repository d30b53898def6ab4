/*
 * Contract for loading a license from a list of LicenseSource entries for a topic and reporting a
 * LicensePayload through a StatusListener. It also covers clearing, receiving localization codes
 * and registering a LicenseListener.
 */
package io.unico.sdk.capture;

import android.content.Context;

import io.unico.liveness.sdk.core.StatusListener;
import io.unico.liveness.sdk.core.model.OzLocalizationCode;
import io.unico.liveness.sdk.security.LicenseSource;
import io.unico.liveness.sdk.security.model.LicensePayload;

import java.util.List;

public interface LicenseManager {
    void loadLicense(final Context context, final List<? extends LicenseSource> sources, final String topic, StatusListener<LicensePayload> listener);

    void clear();

    void onLocalizationCode(final OzLocalizationCode localizationCode);

    void setListener(final LicenseListener listener);
}
