/*
 * Keeps a static table from presenter class to PresenterBinder, which init fills through
 * PresenterBinderRegistry. findBinder matches only the exact class, not superclasses, and returns
 * one shared no-op binder when nothing is registered.
 */
package unnamed;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

public class BinderRegistry {
    private static final PresenterBinder NOOP_BINDER = new PresenterBinder() {
        @Override
        public void unbind(Object presenter) {
        }

        @Override
        public void bind(Object presenter, Object arguments) {
        }
    };
    private static final Map<Class, PresenterBinder> binders = new HashMap<>();

    public BinderRegistry() {
    }

    /**
     * Replaces any binder already registered for cls.
     */
    public static void register(Class cls, PresenterBinder binder) {
        binders.put(cls, binder);
    }

    public static PresenterBinder findBinder(Class cls) {
        return Optional.fromNullable(binders.get(cls)).or(NOOP_BINDER);
    }

    public static void init() {
        PresenterBinderRegistry.registerPresenterBinders();
    }
}
