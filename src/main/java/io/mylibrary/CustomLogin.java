/*
 * Carries password-grant login credentials, plus optional dna, otp, deviceID and sessionID values,
 * and exposes them through MASAuthCredentials as request headers and form parameters. The public
 * constructor validates username and password. getHeaders builds a Basic authorization header plus
 * one header per extra value. getParams lists username, password and whichever extras are set. The
 * object crosses process boundaries as a Parcelable, and clear wipes the password, after which
 * isValid reports false.
 */
package io.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;

import com.ca.mas.core.io.IoUtils;
import com.ca.mas.foundation.MASAuthCredentials;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomLogin implements MASAuthCredentials {
    /**
     * CREATOR rebuilds instances through the private Parcel constructor, so that constructor's
     * read order must match writeToParcel.
     */
    public static final Parcelable.Creator<CustomLogin> CREATOR =
            new Parcelable.Creator<CustomLogin>() {
                @Override
                public CustomLogin createFromParcel(Parcel source) {
                    return new CustomLogin(source);
                }

                @Override
                public CustomLogin[] newArray(int size) {
                    return new CustomLogin[size];
                }
            };

    /**
     * Volatile so a clear on one thread is seen by others. The constructor stores the caller's
     * array reference itself, so clearing also overwrites the caller's chars with 'X'.
     */
    private volatile char[] password;
    private final String username;
    private String dna;
    private String deviceID;
    private String sessionID;
    private String otp;



    /**
     * Creates an instance with username and password.
     *
     * @param username username
     * @param password password
     * @throws IllegalArgumentException if the username or password is missing
     */
    public CustomLogin(String username, char[] password, String dna, String otp,String deviceID,String sessionID) throws IllegalArgumentException {
        // Usernames that are only whitespace are rejected. The password needs at least one char,
        // but its content is not checked.
        if (username == null || username.trim().length() == 0) {
            throw new IllegalArgumentException("Empty Username.");
        }
        if (password == null || password.length == 0) {
            throw new IllegalArgumentException("Empty Password.");
        }
        this.username = username;
        this.password = password;
        Log.d("dnaCustom",String.valueOf(dna));
        // The fields start as null, so these checks leave each extra holding either the given
        // value or null.
        if(dna != null){
            this.dna = dna;
        }
        if(otp != null){
            this.otp = otp;
        }
        if(deviceID != null){
            this.deviceID = deviceID;
        }
        if(sessionID != null){
            this.sessionID = sessionID;
        }


    }

    /**
     * Reads the fields in the order writeToParcel wrote them: five strings, then the password
     * length and its chars. The array is sized from the stored length first so readCharArray has a
     * destination of matching length.
     */
    private CustomLogin(Parcel source) {
        this.username = source.readString();
        this.dna = source.readString();
        this.deviceID = source.readString();
        this.sessionID = source.readString();
        this.otp = source.readString();
        int length = source.readInt();
        password = new char[length];
        source.readCharArray(password);
    }

    @Override
    public void clear() {
        clearPassword();
    }

    @Override
    public boolean isValid() {
        // Becomes false after clear, because clearPassword nulls the password field.
        return username != null && password != null;
    }

    @Override
    public String getGrantType() {
        return "password";
    }

    /**
     * The authorization value is "Basic " plus the base64 of username:password in the default
     * charset. For user ana and password pw, the encoded text is ana:pw. Each of the four extra
     * headers is always added as a one-element list, and that element is null when the value was
     * not supplied.
     */
    @Override
    public Map<String, List<String>> getHeaders() {
        Map<String, List<String>> map = new HashMap<>();
        List<String> dnaList = new ArrayList<>();
        List<String> deviceIdsList = new ArrayList<>();
        List<String> sesssionIdsList = new ArrayList<>();
        List<String> otpsList = new ArrayList<>();
        List<String> list = new ArrayList<>();

        dnaList.add(dna);
        deviceIdsList.add(deviceID);
        sesssionIdsList.add(sessionID);
        otpsList.add(otp);

        list.add("Basic " + IoUtils.base64(username + ":" + new String(password), Charset.defaultCharset()));
        map.put("authorization", list);
        map.put("dna",dnaList);
        map.put("deviceID",deviceIdsList);
        map.put("sessionID",sesssionIdsList);
        map.put("otp",otpsList);
        Log.d("teste","Criação dos headers Custom");
        return map;
    }

    /**
     * Unlike getHeaders, extras are added only when non-null. A login without otp therefore yields
     * username, password and just the extras that were set.
     */
    @Override
    public List<Pair<String, String>> getParams() {
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>("username", username));
        list.add(new Pair<>("password", new String(password)));
        Log.d("dna","log");
        Log.d("dna",String.valueOf(dna));
        if(dna != null){
            list.add(new Pair<>("dna", dna));
        }
        if(otp != null){
            list.add(new Pair<>("otp", otp));
        }
        if(deviceID != null){
            list.add(new Pair<>("deviceID", deviceID));
        }
        if(sessionID != null){
            list.add(new Pair<>("sessionID", sessionID));
        }
        return list;
    }

    @Override
    public boolean canRegisterDevice() {
        return true;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isReusable() {
        return true;
    }

    /**
     * Copies the reference to a local so the field is nulled before the old chars are filled. A
     * second call finds null and does nothing.
     */
    private void clearPassword() {
        char[] p = password;
        password = null;
        if (p != null) {
            Arrays.fill(p, 'X');
        }
    }

    @Override
    public String toString() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The explicit length is written before the chars so the Parcel constructor can allocate the
     * array. This order must stay in step with that constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.dna);
        dest.writeString(this.deviceID);
        dest.writeString(this.sessionID);
        dest.writeString(this.otp);
        dest.writeInt(password.length);
        dest.writeCharArray(password);
    }
}
