/*
 * Base decor that inflates a subclass's layout and turns touches on its move_thumb view into
 * MarkerDecor.DragListener calls for whole-marker drags. detach copies the marker's bounds onto
 * the decor, shifted by the left margin of the marker's parent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import com.kwai.videoeditor.R;

abstract class ThumbDecorBase extends BaseDecor {

    protected abstract int layoutResId();

    public ThumbDecorBase(@NonNull Context context) {
        super(context);
    }

    /**
     * Reused by each detach call.
     */
    private final Rect bounds = new Rect();

    @Override
    public View createView(@NonNull Context context) {
        View decor = View.inflate(context, layoutResId(), null);
        View moveThumb = decor.findViewById(R.id.move_thumb);
        // 监听拖拽和点击
        moveThumb.setOnTouchListener(new DragTouchListener() {
            @Override
            public boolean canStartDrag() {
                // Every touch may start a drag, and onPress runs first so the listener can capture
                // the starting state.
                getDragListener().onPress(ThumbDecorBase.this);
                return true;
            }

            @Override
            public void onDragMove(float dx, float dy) {
                // Only the horizontal offset is passed on; dy is dropped.
                getDragListener().onMove(ThumbDecorBase.this, dx);
            }

            @Override
            public void onDragEnd(float dx, float dy) {
                getDragListener().onRelease(ThumbDecorBase.this, dx);
            }

            @Override
            public void cancelDrag() {
                getDragListener().onLongPress(ThumbDecorBase.this);
            }
        });
        moveThumb.setOnClickListener(this);
        return decor;
    }

    @Override
    public void detach() {
        ViewLayoutUtils.getMarkerBounds(getMarker(), bounds);
        ViewLayoutUtils.setDecorBounds(this, bounds);
    }
}
