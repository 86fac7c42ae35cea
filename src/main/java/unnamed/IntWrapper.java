/*
 * Holds one int fixed at construction; there is no setter.
 */
package unnamed;

public class IntWrapper {
    private int value;

    public IntWrapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
