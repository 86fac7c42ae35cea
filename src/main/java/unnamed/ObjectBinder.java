/*
 * Writes accessors for an instance into a BindingMap; copy returns a binder.
 */
package unnamed;

public interface ObjectBinder<T> {
    ObjectBinder<T> copy();

    BindingMap toBindings(T instance);

    void bindTo(BindingMap bindings, T instance);
}
