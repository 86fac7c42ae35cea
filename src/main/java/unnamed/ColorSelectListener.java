package unnamed;

/**
 * Selection in a colour or font list; reports the chosen position.
 */
public interface ColorSelectListener {

    void onColorSelected(int position);
}
