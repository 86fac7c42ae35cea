/*
 * Mutable holder for a MarkerView and a selected flag; index starts at -1 until it is assigned.
 */
package unnamed;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

public class MarkerHolder {
    public MarkerView marker;
    public boolean selected;
    public int index = -1;

    public MarkerHolder(boolean selected) {
        this.selected = selected;
    }
}
