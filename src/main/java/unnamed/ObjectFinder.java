/*
 * Abstract lookup that resolves a string expression against a given object.
 */
package unnamed;

public abstract class ObjectFinder {
    public abstract <F, T> T find(F from, String expression);
}
