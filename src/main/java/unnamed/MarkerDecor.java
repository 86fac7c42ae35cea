package unnamed;

import android.view.View;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/**
 * A draggable overlay tied to one marker; its drag callbacks are handled by MarkerViewController.
 */
public interface MarkerDecor {

    View getView();

    MarkerView getMarker();

    void attach(MarkerView markerView);

    /**
     * 根据marker的位置更新decor的布局
     */
    void detach();

    void hide();

    void setOnDragListener(DragListener dragListener);

    /**
     * MarkerViewController treats dx in onMove and onEdgeMove as the offset since the drag began.
     * ThumbDecorBase reports a cancelled drag through onLongPress.
     */
    interface DragListener {
        /**
         * 点击
         *
         * @param decor decor
         */
        void onTap(MarkerDecor decor);

        /**
         * 开始拖拽
         *
         * @param decor 当前decor
         */
        void onPress(MarkerDecor decor);

        /**
         * 拖拽移动 相对位移
         *
         * @param decor 当前decor
         * @param dx    偏移量
         */
        void onMove(MarkerDecor decor, float dx);

        /**
         * 拖拽释放
         *
         * @param decor 当前decor
         * @param dx    总偏移量
         */
        void onRelease(MarkerDecor decor, float dx);

        /**
         * 拖拽被取消
         *
         * @param decor decor
         */
        void onLongPress(MarkerDecor decor);

        /**
         * 开始拖拽边缘
         *
         * @param decor     decor
         * @param startEdge 拖拽哪个边缘
         */
        void onEdgeStart(MarkerDecor decor, boolean startEdge);

        /**
         * 拖拽边缘移动
         *
         * @param decor     decor
         * @param startEdge 拖拽哪个边缘
         * @param dx        偏移量
         */
        void onEdgeMove(MarkerDecor decor, boolean startEdge, float dx);

        /**
         * 结束拖拽边缘
         *
         * @param decor     decor
         * @param startEdge 拖拽哪个边缘
         * @param dx        偏移量
         */
        void onEdgeEnd(MarkerDecor decor, boolean startEdge, float dx);

        void onDoubleTap(MarkerDecor decor);
    }
}
