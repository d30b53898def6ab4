package io.unico.sdk.capture;

public interface TaskSource {
    TaskInfo currentTask();
}
