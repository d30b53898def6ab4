/* Stand-in for the AppDynamics agent runtime (served by no registry): only the members this project calls. */
package com.appdynamics.eumagent.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Reports a connection's progress to the monitoring agent; with no agent here nothing is sent. */
public class InstrumentationCallbacks {
    public static void requestAboutToBeSent(HttpURLConnection connection) {
    }

    public static void requestSent(HttpURLConnection connection) {
    }

    public static void requestHarvestable(HttpURLConnection connection) throws IOException {
    }

    public static void networkError(HttpURLConnection connection, IOException e) {
    }

    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
