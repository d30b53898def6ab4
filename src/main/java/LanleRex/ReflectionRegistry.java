package LanleRex;

import java.util.HashMap;
import java.util.Map;

/* Part of the hidden-string and reflection layer. The tables that its lookups index were not shipped with the sources, and no decoder is written here: a lookup that needs one reports the type as not present. */
public final class ReflectionRegistry {
    public static final Map<Integer, Object> cache = new HashMap<>();

    private ReflectionRegistry() {
    }

    public static Object resolveClass(char key, int offset, int length) {
        return ReflectionCache.resolveClass(key, offset, length);
    }
}
