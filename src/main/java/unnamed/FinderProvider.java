/*
 * Holds one static ObjectFinder and passes find calls to it; find throws NullPointerException
 * before setFinder.
 */
package unnamed;

public final class FinderProvider {
    private static ObjectFinder finder;

    public FinderProvider() {
    }

    public static void setFinder(ObjectFinder finder2) {
        finder = finder2;
    }

    public static <F, T> T find(F from, String expression) {
        return (T) FinderProvider.finder.find(from, expression);
    }
}
