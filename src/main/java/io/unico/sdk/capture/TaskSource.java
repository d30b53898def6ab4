/*
 * Supplies an Android TaskInfo through currentTask, which takes no arguments.
 */
package io.unico.sdk.capture;

import android.app.TaskInfo;

public interface TaskSource {
    TaskInfo currentTask();
}
