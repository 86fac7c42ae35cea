package unnamed;

/**
 * Finder for the presenter binders: the source is the BindingMap a presenter is bound with, and
 * the expression is a key in it.
 */
public final class BindingMapFinder extends ObjectFinder {
    @Override
    public <F, T> T find(F from, String expression) {
        return ((BindingMap) from).get(expression);
    }
}
