package br.com.brilerel.haven;

import android.content.Context;

/** Storage part of the haven SDK; it holds the application it was made for. */
public class HavenStorage {
    private final Context context;

    public HavenStorage(Context context) {
        this.context = context;
    }
}
