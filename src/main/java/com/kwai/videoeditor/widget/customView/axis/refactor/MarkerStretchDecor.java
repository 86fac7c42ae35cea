/*
 * Decor with a left and a right slider handle for stretching a marker's edges. createView inflates
 * the slider layout, binds both handles and records their widths as offsets. It also gives each
 * handle a touch listener that forwards drag events to getDragListener, tagged with which edge
 * moved. detach sizes the decor to the marker's bounds widened by those offsets, so it relies on
 * createView having run first.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.videoeditor.R;

import unnamed.BaseDecor;
import unnamed.DragTouchListener;
import unnamed.ViewLayoutUtils;

public class MarkerStretchDecor extends BaseDecor {

    @BindView(R.id.slide_left)
    View leftSlider;

    @BindView(R.id.slide_right)
    View rightSlider;

    private Rect bounds = new Rect();

    private int leftOffset;
    private int rightOffset;

    public MarkerStretchDecor(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createView(@NonNull Context context) {
        View root = View.inflate(context, R.layout.widget_marker_decor_view_stretch, null);
        ButterKnife.bind(this, root);

        // Each handle sticks out past the marker by its width less 2 px: a 40 px handle gives an
        // offset of 38, so it overlaps the marker edge by 2 px.
        leftOffset = leftSlider.getLayoutParams().width - 2;
        rightOffset = rightSlider.getLayoutParams().width - 2;

        leftSlider.setOnTouchListener(createTouchListener(true));
        rightSlider.setOnTouchListener(createTouchListener(false));

        return root;
    }

    @Override
    public void detach() {
        ViewLayoutUtils.getMarkerBounds(getMarker(), bounds);
        bounds.left -= leftOffset;
        bounds.right += rightOffset;

        ViewLayoutUtils.setDecorBounds(this, bounds);
    }


    private View.OnTouchListener createTouchListener(final boolean isLeft) {
        return new DragTouchListener() {
            @Override
            public boolean canStartDrag() {
                // Every touch on a handle may start a drag, and the listener hears which edge is
                // starting before any move events arrive.
                MarkerStretchDecor.this.getDragListener().onEdgeStart(MarkerStretchDecor.this, isLeft);
                return true;
            }

            @Override
            public void onDragMove(float dx, float dy) {
                MarkerStretchDecor.this.getDragListener().onEdgeMove(MarkerStretchDecor.this, isLeft, dx);
            }

            @Override
            public void onDragEnd(float dx, float dy) {
                MarkerStretchDecor.this.getDragListener().onEdgeEnd(MarkerStretchDecor.this, isLeft, dx);
            }

            @Override
            public void cancelDrag() {
                MarkerStretchDecor.this.getDragListener().onLongPress(MarkerStretchDecor.this);
            }
        };
    }
}
