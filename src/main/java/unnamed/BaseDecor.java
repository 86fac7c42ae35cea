/*
 * Shared base for marker decorations. The subclass builds the decoration view once, from the
 * constructor, through createView. attach adds that view to the marker's grandparent container and
 * links decor and marker both ways. hide clears both links and removes the view from whatever
 * parent holds it, and clicks on the view reach the drag listener as taps.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/**
 * Base class for decor
 */

public abstract class BaseDecor implements MarkerDecor, View.OnClickListener {

    private final View view;
    private MarkerView marker;

    private MarkerDecor.DragListener dragListener;

    public BaseDecor(@NonNull Context context) {
        // createView runs inside the superclass constructor, before subclass field initialisers,
        // so implementations must not depend on their own fields.
        view = createView(context);
    }

    @Override
    public void attach(MarkerView marker) {
        ((ViewGroup) marker.getParent().getParent()).addView(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        this.marker = marker;
        marker.setDecor(this);

        // detach runs after the view has been added and the links have been made, so the subclass
        // sets the starting state of a freshly attached decor.
        detach();
    }

    @Override
    public abstract void detach();

    @Override
    public void hide() {
        if (null != marker) {
            marker.setDecor(null);
            marker = null;
        }

        if (null != view.getParent()) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    @Override
    public MarkerView getMarker() {

        return marker;
    }

    @Override
    public void setOnDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public void onClick(View v) {
        // setOnDragListener must have been called before the first click, because dragListener
        // starts out null.
        dragListener.onTap(this);
    }

    public DragListener getDragListener() {
        return dragListener;
    }

    @Override
    public View getView() {
        return view;
    }

    public abstract View createView(@NonNull Context context);
}
