/*
 * Static helpers that read and write marker and decor positions through MarginLayoutParams. Every
 * view passed in must carry MarginLayoutParams, except that setViewBounds also accepts a view with
 * none.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

public class ViewLayoutUtils {

    public static Rect getMarkerBounds(MarkerView markerView, Rect outRect) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) markerView.getLayoutParams();

        // Left and width come from layout params rather than the laid-out frame, so a change made
        // by setViewHorizontal is seen before the next layout pass.
        outRect.left = lp.leftMargin;
        outRect.right = outRect.left + lp.width;
        outRect.top = markerView.getTop();
        // 音乐和字幕类型使用固定高度
        if (markerView.getData().getTrackType() == 4 || markerView.getData().getTrackType() == 5) {
            // bottom is top plus the fixed height.
            outRect.bottom = outRect.top + AxisDimens.thumbnailMarkHeight;
        } else {
            outRect.bottom = markerView.getBottom();
        }

        return outRect;
    }

    public static void setViewBounds(View view, Rect bounds) {
        ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (vlp == null) {
            // A view without params gets new ones sized to the rect.
            vlp = new ViewGroup.MarginLayoutParams(bounds.width(), bounds.height());
        } else {
            vlp.width = bounds.width();
            vlp.height = bounds.height();
        }
        vlp.leftMargin = bounds.left;
        vlp.topMargin = bounds.top;
        view.setLayoutParams(vlp);
    }

    public static void setDecorBounds(MarkerDecor decor, Rect bounds) {
        // 加上marker父视图的左边距
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) ((ViewGroup) decor.getMarker().getParent()).getLayoutParams();
        // This mutates the caller's rect. For example, left 100 and right 300 with a parent margin
        // of 20 become 120 and 340, and the width is unchanged.
        int left = bounds.left + lp.leftMargin;
        bounds.left = left;
        bounds.right += lp.leftMargin;
        setViewBounds(decor.getView(), bounds);
    }

    public static void setViewHorizontal(View view, int leftMargin, int width) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = leftMargin;
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setViewBoundsRaw(View view, int left, int top, int width, int height) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Shared by all calls; each getScreenX call overwrites it before reading.
     */
    private static int[] tmpLocation = new int[2];

    public static int getScreenX(View view) {
        view.getLocationOnScreen(tmpLocation);
        return tmpLocation[0];
    }
}
