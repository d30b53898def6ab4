/* Stand-in for the hardening runtime's network part (served by no registry): only the members this project calls. */
package com.jalvetro.dexguard.runtime.net;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts a server only when its chain passes the system's checks and holds a pinned key. */
public class SSLPinner {
    private final String[] pins;

    /** @param pins Base64 SHA-256 hashes of the trusted certificates' public keys */
    public SSLPinner(String... pins) {
        this.pins = pins;
    }

    /** Returns false when the connection does not keep the pinned factory. */
    public boolean pinHttpsURLConnection(HttpsURLConnection connection) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
            X509TrustManager pinning = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    system.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    system.checkServerTrusted(chain, authType);
                    for (X509Certificate certificate : chain) {
                        if (Arrays.asList(pins).contains(hash(certificate))) {
                            return;
                        }
                    }
                    throw new CertificateException("No pinned key in the server's chain");
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return system.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{pinning}, null);
            SSLSocketFactory pinned = context.getSocketFactory();
            connection.setSSLSocketFactory(pinned);
            return connection.getSSLSocketFactory() == pinned;
        } catch (Exception e) {
            return false;
        }
    }

    private static String hash(X509Certificate certificate) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }
}
