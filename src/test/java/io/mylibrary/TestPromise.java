package io.mylibrary;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Records how a module settled its promise. */
public class TestPromise implements Promise {
    public Object value;
    public String code;
    public String message;
    public Throwable error;
    public WritableMap userInfo;
    public boolean rejected;
    private final CountDownLatch settled = new CountDownLatch(1);

    public TestPromise await() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (settled.await(10, TimeUnit.MILLISECONDS)) return this;
        }
        throw new AssertionError("promise not settled");
    }

    @Override public void resolve(Object value) { this.value = value; settled.countDown(); }

    private void fail(String code, String message, Throwable error, WritableMap userInfo) {
        this.code = code; this.message = message; this.error = error; this.userInfo = userInfo;
        rejected = true;
        settled.countDown();
    }

    @Override public void reject(String code, String message) { fail(code, message, null, null); }
    @Override public void reject(String code, Throwable e) { fail(code, null, e, null); }
    @Override public void reject(String code, String message, Throwable e) { fail(code, message, e, null); }
    @Override public void reject(Throwable e) { fail(null, null, e, null); }
    @Override public void reject(Throwable e, WritableMap userInfo) { fail(null, null, e, userInfo); }
    @Override public void reject(String code, WritableMap userInfo) { fail(code, null, null, userInfo); }
    @Override public void reject(String code, Throwable e, WritableMap userInfo) { fail(code, null, e, userInfo); }
    @Override public void reject(String code, String message, WritableMap userInfo) { fail(code, message, null, userInfo); }
    @Override public void reject(String code, String message, Throwable e, WritableMap userInfo) { fail(code, message, e, userInfo); }
    @Override public void reject(String message) { fail(null, message, null, null); }
}
