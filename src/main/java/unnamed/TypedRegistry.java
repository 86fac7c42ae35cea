/*
 * Holds a private class-keyed map; no method reads or writes it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TypedRegistry<T> {
    private Map<Class, T> registry;
    public TypedRegistry() {
        registry = new HashMap<>();
    }
}
