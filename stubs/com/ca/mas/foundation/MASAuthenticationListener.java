/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import android.content.Context;

import com.ca.mas.foundation.auth.MASAuthenticationProviders;

public interface MASAuthenticationListener {
    void onAuthenticateRequest(Context context, long requestId, MASAuthenticationProviders providers);

    void onOtpAuthenticateRequest(Context context, MASOtpAuthenticationHandler handler);
}
