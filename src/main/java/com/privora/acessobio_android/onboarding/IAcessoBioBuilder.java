/*
 * Fluent builder contract. Each setter returns the builder so calls can be chained, and build()
 * then yields the UnicoCheckCamera whose prepare methods take a config data source or key plus a
 * listener.
 */
package com.privora.acessobio_android.onboarding;

import com.privora.acessobio_android.onboarding.camera.UnicoCheckCamera;
import com.privora.acessobio_android.onboarding.types.OriginType;

public interface IAcessoBioBuilder {
    IAcessoBioBuilder setOrigin(OriginType origin, String service);

    IAcessoBioBuilder setTheme(IAcessoBioTheme theme);

    IAcessoBioBuilder setTimeoutSession(double timeoutSession);

    IAcessoBioBuilder setLocale(LocaleTypes locale);

    IAcessoBioBuilder setAutoCapture(boolean autoCapture);

    IAcessoBioBuilder setSmartFrame(boolean smartFrame);

    UnicoCheckCamera build();
}
