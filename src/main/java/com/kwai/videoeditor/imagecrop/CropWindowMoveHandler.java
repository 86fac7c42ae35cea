package com.kwai.videoeditor.imagecrop;

import android.graphics.RectF;

import unnamed.CropWindowHelper;

/**
 * Moves one edge, one corner or the whole crop window while a touch is dragged. The size limits
 * come from the CropWindowHelper, the image bounds from the caller.
 */
public final class CropWindowMoveHandler {

    public enum Type {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
    }

    private final Type type;
    private final float minCropWidth;
    private final float minCropHeight;
    private final float maxCropWidth;
    private final float maxCropHeight;
    /** Distance from the touch point to the dragged edge (or the center), kept while dragging. */
    private final float touchOffsetX;
    private final float touchOffsetY;

    public CropWindowMoveHandler(Type type, CropWindowHelper helper, float touchX, float touchY) {
        this.type = type;
        minCropWidth = helper.getMinCropWidth();
        minCropHeight = helper.getMinCropHeight();
        maxCropWidth = helper.getMaxCropWidth();
        maxCropHeight = helper.getMaxCropHeight();
        RectF rect = helper.getCropRectCopy();
        float edgeX;
        float edgeY;
        switch (type) {
            case TOP_LEFT:
                edgeX = rect.left;
                edgeY = rect.top;
                break;
            case TOP_RIGHT:
                edgeX = rect.right;
                edgeY = rect.top;
                break;
            case BOTTOM_LEFT:
                edgeX = rect.left;
                edgeY = rect.bottom;
                break;
            case BOTTOM_RIGHT:
                edgeX = rect.right;
                edgeY = rect.bottom;
                break;
            case LEFT:
                edgeX = rect.left;
                edgeY = touchY;
                break;
            case TOP:
                edgeX = touchX;
                edgeY = rect.top;
                break;
            case RIGHT:
                edgeX = rect.right;
                edgeY = touchY;
                break;
            case BOTTOM:
                edgeX = touchX;
                edgeY = rect.bottom;
                break;
            default:
                edgeX = rect.centerX();
                edgeY = rect.centerY();
                break;
        }
        touchOffsetX = edgeX - touchX;
        touchOffsetY = edgeY - touchY;
    }

    /**
     * Applies a drag to (x, y) to rect, keeping it inside bounds, within the size limits and, when
     * fixAspectRatio is set, at width / height = aspectRatio.
     */
    public void move(RectF rect, float x, float y, RectF bounds, boolean fixAspectRatio, float aspectRatio) {
        float newX = x + touchOffsetX;
        float newY = y + touchOffsetY;
        if (type == Type.CENTER) {
            float dx = Math.max(bounds.left - rect.left, Math.min(bounds.right - rect.right, newX - rect.centerX()));
            float dy = Math.max(bounds.top - rect.top, Math.min(bounds.bottom - rect.bottom, newY - rect.centerY()));
            rect.offset(dx, dy);
            return;
        }
        float maxWidth = Math.min(maxCropWidth, bounds.width());
        float maxHeight = Math.min(maxCropHeight, bounds.height());
        boolean left = type == Type.LEFT || type == Type.TOP_LEFT || type == Type.BOTTOM_LEFT;
        boolean right = type == Type.RIGHT || type == Type.TOP_RIGHT || type == Type.BOTTOM_RIGHT;
        boolean top = type == Type.TOP || type == Type.TOP_LEFT || type == Type.TOP_RIGHT;
        boolean bottom = type == Type.BOTTOM || type == Type.BOTTOM_LEFT || type == Type.BOTTOM_RIGHT;
        if (left) {
            rect.left = clamp(newX, Math.max(bounds.left, rect.right - maxWidth), rect.right - minCropWidth);
        } else if (right) {
            rect.right = clamp(newX, rect.left + minCropWidth, Math.min(bounds.right, rect.left + maxWidth));
        }
        if (top) {
            rect.top = clamp(newY, Math.max(bounds.top, rect.bottom - maxHeight), rect.bottom - minCropHeight);
        } else if (bottom) {
            rect.bottom = clamp(newY, rect.top + minCropHeight, Math.min(bounds.bottom, rect.top + maxHeight));
        }
        if (fixAspectRatio && aspectRatio > 0) {
            keepAspectRatio(rect, bounds, aspectRatio, left, top);
        }
    }

    /**
     * The dragged corner or LEFT / RIGHT decides the width, TOP / BOTTOM the height; the other
     * size follows. A corner keeps the opposite corner in place, a side keeps the opposite side and
     * stays centred on the other axis. The window shrinks when the bounds leave no room.
     */
    private void keepAspectRatio(RectF rect, RectF bounds, float ratio, boolean leftMoves, boolean topMoves) {
        boolean horizontalSide = type == Type.LEFT || type == Type.RIGHT;
        boolean verticalSide = type == Type.TOP || type == Type.BOTTOM;
        float width = verticalSide ? rect.height() * ratio : rect.width();
        float height = verticalSide ? rect.height() : rect.width() / ratio;
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        float roomWidth = verticalSide
                ? 2 * Math.min(centerX - bounds.left, bounds.right - centerX)
                : (leftMoves ? rect.right - bounds.left : bounds.right - rect.left);
        float roomHeight = horizontalSide
                ? 2 * Math.min(centerY - bounds.top, bounds.bottom - centerY)
                : (topMoves ? rect.bottom - bounds.top : bounds.bottom - rect.top);
        float scale = Math.min(1f, Math.min(roomWidth / width, roomHeight / height));
        width *= scale;
        height *= scale;
        if (verticalSide) {
            rect.left = centerX - width / 2;
            rect.right = centerX + width / 2;
        } else if (leftMoves) {
            rect.left = rect.right - width;
        } else {
            rect.right = rect.left + width;
        }
        if (horizontalSide) {
            rect.top = centerY - height / 2;
            rect.bottom = centerY + height / 2;
        } else if (topMoves) {
            rect.top = rect.bottom - height;
        } else {
            rect.bottom = rect.top + height;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
