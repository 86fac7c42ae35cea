/*
 * Maps classes to ObjectBinder instances that turn an object into BindingMap entries, and finds
 * the binder for a class. Any Map type is looked up as Map.class. The lookup tries the exact
 * class, then walks the superclasses and stores a superclass match under the subclass key.
 * registerDefaults adds the view binders and the Map and NamedValue binders, and lookups depend on
 * it having run.
 */
package unnamed;

import com.google.common.base.Optional;
import com.smile.gifshow.annotation.provider.v2.Accessor;

import java.util.HashMap;
import java.util.Map;

public class BinderLookup {
    /**
     * Adds nothing; the fallback for getSuperBinderOrNoop.
     */
    public static final ObjectBinder NOOP = new ObjectBinder() {
        @Override
        public ObjectBinder copy() {
            return BinderUtil.copy(this);
        }

        @Override
        public BindingMap toBindings(Object instance) {
            return BinderUtil.toBindings(this, instance);
        }

        @Override
        public void bindTo(BindingMap bindings, Object instance) {
        }
    };
    /**
     * Default binder: stores the instance under its exact runtime class, so a second object of
     * that class in the same map throws.
     */
    public static final ObjectBinder OBJECT_BINDER = new ObjectBinder() {
        @Override
        public void bindTo(BindingMap bindings, Object instance) {
            bindings.putClass(instance.getClass(), new ObjectAccessor(instance));
        }

        @Override
        public ObjectBinder copy() {
            return BinderUtil.copy(this);
        }

        @Override
        public BindingMap toBindings(Object instance) {
            return BinderUtil.toBindings(this, instance);
        }
    };
    /**
     * Static table shared by every caller; register replaces an existing entry for the same class.
     */
    private static final Map<Class, ObjectBinder> BINDERS = new HashMap<>();

    public static void register(Class cls, ObjectBinder binder) {
        BINDERS.put(cls, binder);
    }

    public static ObjectBinder getBinder(Class cls) {
        // For example, HashMap is looked up as Map.class and so gets the registered Map binder.
        if (Map.class.isAssignableFrom(cls)) {
            cls = Map.class;
        }

        ObjectBinder binder = BINDERS.get(cls);
        if (binder == null) {
            // Only superclasses are searched, not interfaces; a match is stored under cls so the
            // next lookup finds it directly.
            binder = findSuperBinder(cls);
            if (binder != null) {
                BINDERS.put(cls, binder.copy());
            }
        }

        return binder == null ? null : binder.copy();
    }

    /**
     * Falls back to OBJECT_BINDER when neither the class nor any superclass has a binder.
     */
    public static ObjectBinder getBinderOrDefault(Class cls) {
        return Optional.fromNullable(getBinder(cls)).or(OBJECT_BINDER).copy();
    }

    /**
     * Starts at the superclass, so a binder registered for cls itself is not returned; null when
     * nothing is found.
     */
    public static ObjectBinder findSuperBinder(Class cls) {
        for(Class superBinder = cls.getSuperclass(); superBinder != null; superBinder = superBinder.getSuperclass()) {
            ObjectBinder binder = BINDERS.get(superBinder);
            if (binder != null) {
                return binder.copy();
            }
        }

        return null;
    }

    public static ObjectBinder getSuperBinderOrNoop(Class cls) {
        return Optional.fromNullable(findSuperBinder(cls)).or(NOOP).copy();
    }

    /**
     * Builds a new BindingMap that holds only this instance's bindings.
     */
    public static BindingMap bind(Object instance) {
        return getBinderOrDefault(instance.getClass()).toBindings(instance);
    }

    public static void registerDefaults() {
        registerViewBinders();
        BINDERS.put(Map.class, new ObjectBinder<Map<String, Object>>() {
            @Override
            public void bindTo(BindingMap bindings, final Map<String, Object> entries) {
                for (Map.Entry<String, Object> entry : entries.entrySet()) {
                    final String key = entry.getKey();
                    bindings.put(key, new Accessor() {
                        @Override
                        public Object get() {
                            return entries.get(key);
                        }
                    });
                }

            }

            @Override
            public ObjectBinder<Map<String, Object>> copy() {
                return BinderUtil.copy(this);
            }

            @Override
            public BindingMap toBindings(Map<String, Object> instance) {
                return BinderUtil.toBindings(this, instance);
            }
        });
        BINDERS.put(NamedValue.class, new ObjectBinder<NamedValue>() {
            @Override
            public void bindTo(BindingMap bindings, final NamedValue namedValue) {
                // The key is fixed at bind time; the value is read on each get.
                bindings.put(namedValue.key, new Accessor() {
                    @Override
                    public Object get() {
                        return namedValue.value;
                    }
                });
            }

            @Override
            public ObjectBinder<NamedValue> copy() {
                return BinderUtil.copy(this);
            }

            @Override
            public BindingMap toBindings(NamedValue instance) {
                return BinderUtil.toBindings(this, instance);
            }
        });
    }

    public static void registerViewBinders() {
        ActivityBinderRegistry.registerActivityBinders();
    }

    /**
     * Returns the same object it was built with.
     */
    static class ObjectAccessor extends Accessor<Object> {
        private Object value;

        public ObjectAccessor(Object value) {
            this.value = value;
        }

        @Override
        public Object get() {
            return this.value;
        }
    }
}
