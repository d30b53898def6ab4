/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import android.os.Parcelable;
import android.util.Pair;

import java.util.List;
import java.util.Map;

public interface MASAuthCredentials extends Parcelable {
    void clear();

    boolean isValid();

    String getGrantType();

    Map<String, List<String>> getHeaders();

    List<Pair<String, String>> getParams();

    boolean canRegisterDevice();

    String getUsername();

    boolean isReusable();
}
