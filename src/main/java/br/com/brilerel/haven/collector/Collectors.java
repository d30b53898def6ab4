package br.com.brilerel.haven.collector;

import LanleRex.ReflectionCache;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * This helper class will abstract data collection and serialization (JSON).
 */
@SuppressWarnings("unused")
public class Collectors {

    // Rolling counters; the parity of each step decides the path a call takes.
    private static int seed;
    private static int state = 1;

    public HardwareInfo              HardwareInfo;
    public LocationData              LocationData;
    public Object softwareData;

    public Object threatDetection;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy is returned only when state + 103 is even and the follow-up seed + 103 is odd;
        // for example, state 1 gives 104, then 207, so the copy is returned and state becomes 79.
        int next = state + 103;
        seed = next % 128;
        if (next % 2 == 0) {
            Object copy = super.clone();
            int after = seed + 103;
            state = after % 128;
            if (after % 2 != 0) {
                return copy;
            }
            throw new NullPointerException();
        }
        super.clone();
        throw new NullPointerException();
    }

    /**
     *
     * @param context Required for collection.
     */
    public Collectors(Context context) {
        try {
            // Order matters: hardware, location, threat detection, then software data. The first
            // step that throws aborts construction, and the later fields are never built.
            HardwareInfo = new HardwareInfo(context);
            LocationData = new LocationData(context);
            Object threatDetectionTmp;
            try {
                Object[] constructorArgs = new Object[1];
                constructorArgs[0] = context;
                // Each constructor is resolved once and cached under its own key; the two keys
                // must stay distinct or one lookup would return the other's constructor.
                Object constructor = ReflectionCache.MEMBERS.get(-785544234);
                if (constructor == null) {
                    // getDeclaredConstructor also finds non-public constructors; it must take
                    // exactly one Context.
                    constructor = ((Class<?>) ReflectionCache.resolveClass((char) 33784, 133, 23))
                            .getDeclaredConstructor(Context.class);
                    ReflectionCache.MEMBERS.put(-785544234, constructor);
                }
                threatDetectionTmp = ((Constructor<?>) constructor).newInstance(constructorArgs);
            } catch (Throwable throwable) {
                // This unwraps the exception thrown inside the reflected constructor so callers
                // see the original.
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            threatDetection = threatDetectionTmp;
            Object softwareDataTmp;
            try {
                Object[] constructorArgs = new Object[1];
                constructorArgs[0] = context;
                Object constructor = ReflectionCache.MEMBERS.get(532928311);
                if (constructor == null) {
                    constructor = ((Class<?>) ReflectionCache.resolveClass((char) 0, 110, 23))
                            .getDeclaredConstructor(Context.class);
                    ReflectionCache.MEMBERS.put(532928311, constructor);
                }
                softwareDataTmp = ((Constructor<?>) constructor).newInstance(constructorArgs);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw throwable;
            }
            softwareData = softwareDataTmp;
        } catch (Throwable undeclared) {
            // Checked exceptions leave the constructor without being declared.
            throw rethrow(undeclared);
        }
    }

    // Lets checked exceptions pass through methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
