package br.com.dorratro.crefisamais;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import androidx.activity.ComponentActivity;

import com.privora.acessobio_android.AskPermissionActivity;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraImpl;
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener;
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener;
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraListener;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.mylibrary.MasSdkPackage;

/**
 * The program's start: Robolectric stands in for the device and the React Native host. It builds
 * the app's packages as the host would, lists their modules and asks CBDnaSdk for the device DNA.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    static List<NativeModule> modules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : Arrays.asList(new MasSdkPackage(), new RNNativeDnaLibraryPackage())) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        return modules;
    }

    /* The selfie and document onboarding as the app asks for it; the capture side answers through hidden strings. */
    private static void onboarding() {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        UnicoCheckCameraImpl camera = new UnicoCheckCameraImpl(host);
        camera.prepareSelfieCamera(new UnicoConfigDefault(), new SelfieCameraListener() {
            @Override
            public void onCameraReady(UnicoCheckCameraOpener.Selfie selfie) {
                System.out.println("onboarding: selfie camera ready");
            }

            @Override
            public void onCameraFailed(String description) {
                System.out.println("onboarding: selfie camera failed: " + description);
            }
        });
        camera.prepareDocumentCamera(new UnicoConfigDefault(), new DocumentCameraListener() {
            @Override
            public void onCameraReady(UnicoCheckCameraOpener.Document document) {
                System.out.println("onboarding: document camera ready");
            }

            @Override
            public void onCameraFailed(String description) {
                System.out.println("onboarding: document camera failed: " + description);
            }
        });
        try {
            Robolectric.buildActivity(AskPermissionActivity.class).setup();
        } catch (Throwable stop) {
            System.out.println("onboarding: the permission ask stops at its hidden strings (" + stop + ")");
        }
    }

    @Test
    public void start() throws java.io.IOException {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : modules(context)) {
            System.out.println("module " + module.getName());
            if (module instanceof RNNativeDnaLibraryModule) {
                ((RNNativeDnaLibraryModule) module).getDNA(new PromiseImpl(
                        args -> System.out.println("CBDnaSdk.getDNA: " + args[0]),
                        args -> System.out.println("CBDnaSdk.getDNA failed: " + args[0])));
            }
        }
        br.com.brilerel.haven.HavenInfo haven = new br.com.brilerel.haven.HavenInfo(context);
        System.out.println("haven: root manager apps " + haven.checkRootManagerApps() + ", magisk " + haven.hasMagisk()
                + ", model " + new br.com.brilerel.haven.collector.HardwareInfo(context).getDeviceModel());
        try {
            new br.com.brilerel.haven.LanleRex_2();
        } catch (Throwable stop) {
            System.out.println("haven SDK: stops at its hidden strings (" + stop + ")");
        }
        onboarding();
        capture();
        liveness();
    }

    /* The capture SDK as its callers start it: the default modules, the SDK with the app's token that starts the service they register, the public modules that the app loads, and the session that opens the liveness screen. */
    private static void capture() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            io.unico.sdk.capture.ModuleRegistration.registerDefaults();
            System.out.println("capture: default modules registered");
        } catch (Throwable stop) {
            System.out.println("capture: default modules stop at " + stop);
        }
        try {
            io.unico.sdk.capture.CaptureSdk.Companion.getInstance("token");
            System.out.println("capture: SDK started");
        } catch (Throwable stop) {
            System.out.println("capture: the SDK stops at its hidden strings: the CaptureService that the default modules register needs the CaptureDependencies that nothing registers (" + stop + ")");
        }
        try {
            new io.unico.sdk.capture.CaptureInjector(app).inject();
            io.unico.sdk.capture.ServiceLocator.registerAll(java.util.Arrays.asList(
                    io.unico.sdk.capture.SubtitleInjector.createInjector(app), io.unico.sdk.capture.CaptureComponentModule.module()));
            for (Class<?> type : new Class<?>[] {io.unico.sdk.capture.OuterDependency.class, io.unico.sdk.capture.NotificationComponent.class, io.unico.sdk.capture.CaptureComponent.class, io.unico.sdk.capture.ContextComponent.class}) {
                try {
                    System.out.println("capture: " + type.getSimpleName() + " -> " + io.unico.sdk.capture.ServiceLocator.INSTANCE.get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(type)));
                } catch (Throwable stop) {
                    System.out.println("capture: " + type.getSimpleName() + " stops at " + stop);
                }
            }
        } catch (Throwable stop) {
            System.out.println("capture: host modules stop at " + stop);
        }
        try {
            new io.unico.sdk.capture.CaptureSession(app, "project", "http://localhost/", false);
            System.out.println("capture: session ready");
        } catch (Throwable stop) {
            System.out.println("capture: the session stops at its hidden strings (" + stop + ")");
        }
    }

    /* The liveness SDK as the capture side starts it: LicenseLoader keeps the license that the app ships in its files and hands it to the SDK, which checks it first. */
    private static void liveness() throws java.io.IOException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.io.File shipped = new java.io.File(app.getFilesDir(), "liveness.license");
        String text = shipped.exists() ? new String(java.nio.file.Files.readAllBytes(shipped.toPath()), "UTF-8") : "";
        new io.unico.sdk.capture.LicenseLoader(app, new io.unico.sdk.capture.OzLivenessEngine(),
                new io.unico.sdk.capture.CacheFileWriter(app, new io.unico.sdk.capture.DefaultFileAccess())).load(
                new io.unico.sdk.capture.LicenseCallback() {
                    @Override public void onSuccess() { System.out.println("liveness: license accepted"); }
                    @Override public void onFailure(io.unico.sdk.capture.CaptureError error) {
                        System.out.println("liveness: license refused (" + error.getClass().getSimpleName() + ")");
                    }
                },
                new io.unico.sdk.capture.LivenessCustomization(),
                new io.unico.sdk.capture.LicenseData(text, app.getPackageName()));
    }
}
