/* Stand-in for the hardening runtime's network part (served by no registry): only the members this project calls. */
package com.jalvetro.dexguard.runtime.net;

/** Told when a server shows a certificate that matches no pin. */
public interface WrongSSLCertificateListener {
    void onWrongCertificate();
}
