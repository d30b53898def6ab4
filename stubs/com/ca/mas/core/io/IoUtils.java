/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.core.io;

import android.util.Base64;

import java.nio.charset.Charset;

public class IoUtils {
    public static String base64(String text, Charset charset) {
        return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
    }
}
