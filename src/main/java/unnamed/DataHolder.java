/*
 * Mutable pair of an int index and a String label, which stay 0 and null until set.
 */
package unnamed;

public class DataHolder {
    private int index;
    private String label;

    public int getIndex() {
        return index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }
}
