/*
 * Loads a WebView resource request over a pinned HTTPS connection and wraps the result in a
 * WebResourceResponse. handleRequest opens the connection and asks the given SSLPinner to pin it
 * before anything is sent. It then copies the headers and method, connects, reports each network
 * stage to InstrumentationCallbacks, and splits the Content-Type header into a MIME type and
 * charset. Each failure becomes a small HTML page from createErrorResponse that carries one of the
 * numeric error codes. Certificate failures also notify the supplied listeners.
 */
package com.jalvetro.dexguard.runtime.net;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

/**
 * Util class with static methods that load WebView requests over a pinned HTTPS connection.
 */
class WebViewClientUtil {

    // Error codes
    static final int ERROR_MALFORMED_URL = 0;
    static final int ERROR_CERTIFICATE_ERROR = 1;
    static final int ERROR_HANDSHAKE_EXCEPTION = 2;
    static final int ERROR_FALLTHROUGH = 3;
    static final int ERROR_HOOKING_DETECTED = 4;

    /**
     * Returns a streamed response on success and an HTML error page for URL, pinning and SSL
     * failures. Any other exception gives null. That includes a ClassCastException when the URL
     * does not open an HttpsURLConnection.
     */
    static WebResourceResponse handleRequest(final WebView webView, final Uri url, final String method, Map<String, String> headers, SSLPinner pinner, List<WrongSSLCertificateListener> listeners) {

        try {
            URL urlObject = new URL(url.toString());
            HttpsURLConnection connection = (HttpsURLConnection)urlObject.openConnection();

            // A false result from the pinner is reported as ERROR_HOOKING_DETECTED, and no request
            // is sent.
            if (!pinner.pinHttpsURLConnection(connection)) {
                return createErrorResponse(ERROR_HOOKING_DETECTED);
            }

            connection.setInstanceFollowRedirects(true);
            // Headers are optional. The key comparison is case-insensitive, so accept-encoding in
            // any casing is dropped, while every other header is copied as given.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Skip the 'accept-encoding' header.
                    if (!header.getKey().toLowerCase().equals("accept-encoding")) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // A null method leaves the connection's default method, which is GET for
            // HttpURLConnection.
            if (method != null) {
                connection.setRequestMethod(method);
            }
            String contentType = null;
            String encoding = null;
            // Each network step is wrapped in instrumentation calls. On IOException the error is
            // reported and then rethrown, so the outer catch blocks still choose the response.
            InstrumentationCallbacks.requestAboutToBeSent(connection);
            try {
                connection.connect();
                InstrumentationCallbacks.requestSent(connection);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(connection,e);
                throw e;
            }
            InstrumentationCallbacks.requestAboutToBeSent(connection);
            try {
                contentType = connection.getContentType();
                InstrumentationCallbacks.requestHarvestable(connection);
            } catch (IOException e) {
                InstrumentationCallbacks.networkError(connection,e);
                throw e;
            }

            // Example: "text/html; charset=UTF-8" splits into "text/html" and " charset=UTF-8".
            // The second part trims to "charset=UTF-8", so encoding becomes "UTF-8". A bare
            // "charset" with no '=' leaves encoding null. If several charset parameters appear,
            // the last one wins.
            if (contentType != null) {
                String[] typeSplitted = contentType.split(";");
                contentType = typeSplitted[0];
                for (int i = 1; i < typeSplitted.length; i++) {

                    String ce = typeSplitted[i].trim();
                    if (ce.toLowerCase().startsWith("charset")) {
                        String[] charsetSplitted = ce.split("=");
                        if (charsetSplitted.length > 1) {
                            encoding = charsetSplitted[1].trim();
                        }
                    }
                }
            }

            // The body is streamed through the instrumentation wrapper rather than read here, so
            // the WebView consumes it after this method returns.
            return new WebResourceResponse(contentType, encoding, InstrumentationCallbacks.getInputStream(connection) );

        } catch (MalformedURLException ex) {

            return createErrorResponse(ERROR_MALFORMED_URL);

        } catch (SSLHandshakeException ex) {
            // A handshake failure counts as a certificate error only when its cause is a
            // CertificateException and at least one listener exists. Each listener is told once
            // before the page is returned. With no listeners, the same failure yields
            // ERROR_HANDSHAKE_EXCEPTION.
            if (ex.getCause() instanceof CertificateException
                    && !listeners.isEmpty()) {

                for (WrongSSLCertificateListener listener : listeners) {
                    listener.onWrongCertificate();
                }

                return createErrorResponse(ERROR_CERTIFICATE_ERROR);
            }
            return createErrorResponse(ERROR_HANDSHAKE_EXCEPTION);

        } catch (SSLException se) {
            // SSLHandshakeException is a subclass of SSLException, so it has to be caught first.
            // Any remaining SSL failure maps to ERROR_FALLTHROUGH.
            return createErrorResponse(ERROR_FALLTHROUGH);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Creates an error response for given error code.
     *
     * @param errorCode the error.
     * @return the error web response.
     */
    static WebResourceResponse createErrorResponse(int errorCode) {
        // For code 2 the body reads Failed to connect ["2"] inside html and body tags. The message
        // is plain ASCII, so its default-charset bytes fit the declared UTF-8.
        String message = "<html><body>Failed to connect [\"" + errorCode + "\"].</body></html>";
        return new WebResourceResponse(
                "text/html", "UTF-8",
                new ByteArrayInputStream(message.getBytes()));
    }
}
