/*
 * Holds one value of type T, set by the constructor, with no setter.
 */
package unnamed;

public class GenericHolder<T> {
    private T value;

    public GenericHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
