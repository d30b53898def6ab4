/* Stand-in for Google Play services Tasks (served by no registry): only the members this project calls. A task here is already complete when it is made. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
