/*
 * Registers the native modules with React Native: MasSdkModule and MasUserModule, both built with
 * the application context, and MasStorageModule, built with no arguments. It supplies no view
 * managers.
 */
package io.mylibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MasSdkPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
      new MasSdkModule(reactContext),
      new MasStorageModule(),
      new MasUserModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
