package LanleRex;

import java.util.HashMap;
import java.util.Map;

/* Part of the hidden-string and reflection layer. The tables that its lookups index were not shipped with the sources, and no decoder is written here: a lookup that needs one reports the type as not present. */
public final class ReflectionCache {
    public static final Map<Integer, Object> cache = new HashMap<>();
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> reflectionCache = new HashMap<>();
    public static final Map<Integer, Object> MEMBERS = new HashMap<>();

    private ReflectionCache() {
    }

    public static Object resolveClass(char key, int offset, int length) {
        throw new TypeNotPresentException("hidden class " + (int) key + "/" + offset + "/" + length, null);
    }

    public static Object loadClass(char key, int offset, int length) {
        return resolveClass(key, offset, length);
    }

    public static Object classForName(char key, int offset, int length) {
        return resolveClass(key, offset, length);
    }
}
