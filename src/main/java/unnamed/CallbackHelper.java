/*
 * accept calls the callback with the callback itself as its argument.
 */
package unnamed;

public abstract class CallbackHelper {
    public static void accept(Callback c) {
        c.call(c);
    }
}
