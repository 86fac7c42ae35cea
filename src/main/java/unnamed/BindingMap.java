/*
 * Holds Accessor entries by name and by class that presenters read as injected arguments, and
 * refuses any duplicate name or class with IllegalArgumentException.
 */
package unnamed;

import com.smile.gifshow.annotation.provider.v2.Accessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class BindingMap {
    /**
     * Filled by put with a key; get reads only this map.
     */
    private final Map<String, Accessor> byKey = new HashMap<>();
    /**
     * Filled by putClass, as OBJECT_BINDER does; merged and cleared together with byKey.
     */
    private final Map<Class, Accessor> byClass = new HashMap<>();

    public BindingMap() {
    }

    /**
     * Every conflict is checked before anything is copied, so a failed merge leaves this map
     * unchanged. Returns this for chaining.
     */
    public BindingMap put(BindingMap other) {
        checkNoConflicts(other);
        byKey.putAll(other.byKey);
        byClass.putAll(other.byClass);
        return this;
    }

    public BindingMap put(String key, Accessor accessor) {
        checkKeyFree(key);
        byKey.put(key, accessor);
        return this;
    }

    public BindingMap putClass(Class cls, Accessor accessor) {
        checkClassFree(cls);
        byClass.put(cls, accessor);
        return this;
    }

    /**
     * Calls the accessor on each get, so the value is read at that moment; an unknown key gives
     * null. The cast is unchecked, so a wrong type fails only where the caller uses the result.
     */
    public <T> T get(String key) {
        Accessor accessor = byKey.get(key);
        return accessor == null ? null : (T) accessor.get();
    }

    public void clear() {
        byKey.clear();
        byClass.clear();
    }

    public boolean isEmpty() {
        return byKey.isEmpty() && byClass.isEmpty();
    }

    /**
     * Keys are checked before classes; when several collide, which one is named depends on HashSet
     * order.
     */
    private void checkNoConflicts(BindingMap other) {
        Set keys = new HashSet(byKey.keySet());
        keys.retainAll(other.byKey.keySet());
        if (!keys.isEmpty()) {
            Iterator keyIterator = keys.iterator();
            if (keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                throw new IllegalArgumentException("Key 冲突 " + key);
            }
        }

        Set classes = new HashSet(byClass.keySet());
        classes.retainAll(other.byClass.keySet());
        if (!classes.isEmpty()) {
            Iterator classIterator = classes.iterator();
            if (classIterator.hasNext()) {
                Class cls = (Class)classIterator.next();
                throw new IllegalArgumentException("Class 冲突 " + cls.getName());
            }
        }

    }

    private void checkKeyFree(String key) {
        if (byKey.containsKey(key)) {
            throw new IllegalArgumentException("Key 冲突 " + key);
        }
    }

    private void checkClassFree(Class cls) {
        if (byClass.containsKey(cls)) {
            throw new IllegalArgumentException("Class 冲突 " + cls.getName());
        }
    }
}
