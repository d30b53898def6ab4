/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import android.os.Handler;

public abstract class MASCallback<T> {
    /** The handler that results are posted to; null delivers them on the worker thread. */
    public Handler getHandler() {
        return null;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(Throwable e);

    static <T> void success(final MASCallback<T> callback, final T result) {
        deliver(callback, () -> callback.onSuccess(result));
    }

    static void error(final MASCallback<?> callback, final Throwable e) {
        deliver(callback, () -> callback.onError(e));
    }

    private static void deliver(MASCallback<?> callback, Runnable r) {
        Handler handler = callback.getHandler();
        if (handler == null) r.run(); else handler.post(r);
    }
}
