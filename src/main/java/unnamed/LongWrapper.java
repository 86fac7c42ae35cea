/*
 * Holds one long fixed at construction; there is no setter.
 */
package unnamed;

public class LongWrapper {
    private long value;

    public LongWrapper(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
