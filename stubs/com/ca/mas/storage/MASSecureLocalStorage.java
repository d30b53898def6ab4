/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ca.mas.foundation.MASCallback;

import java.util.HashSet;
import java.util.Set;

/** Keeps each mode's entries in its own private preferences file of the started app. */
public class MASSecureLocalStorage {

    private SharedPreferences store(int mode) {
        Context context = com.ca.mas.foundation.MAS.getContext();
        if (context == null) {
            throw new IllegalStateException("MAS is not started");
        }
        return context.getSharedPreferences("mas_secure_storage_" + mode, Context.MODE_PRIVATE);
    }

    public void save(String key, String value, int mode, MASCallback<Void> callback) {
        try {
            store(mode).edit().putString(key, value).commit();
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void findByKey(String key, int mode, MASCallback<String> callback) {
        try {
            callback.onSuccess(store(mode).getString(key, null));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void delete(String key, int mode, MASCallback<Void> callback) {
        try {
            store(mode).edit().remove(key).commit();
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void keySet(int mode, MASCallback<Set<String>> callback) {
        try {
            callback.onSuccess(new HashSet<>(store(mode).getAll().keySet()));
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
