/*
 * Helpers for ObjectBinder: toBindings fills a new BindingMap from one instance, and copy returns
 * the binder itself.
 */
package unnamed;

public abstract class BinderUtil {
    public BinderUtil() {
    }

    public static BindingMap toBindings(ObjectBinder binder, Object instance) {
        BindingMap bindings = new BindingMap();
        binder.copy().bindTo(bindings, instance);
        return bindings;
    }

    public static ObjectBinder copy(ObjectBinder binder) {
        return binder;
    }
}
