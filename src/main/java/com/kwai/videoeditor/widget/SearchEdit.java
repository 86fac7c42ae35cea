/*
 * Search box that shows its left compound drawable centred beside the hint while the box is empty
 * and unfocused, and moves the drawable to the left edge once the box is focused or filled.
 * onLayout measures the view and hint widths that centerIcon needs. The focus, touch and text
 * callbacks switch between centring and left alignment, and the icon is captured from the compound
 * drawables on the first text change.
 */
package com.kwai.videoeditor.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AppUtils;
import unnamed.KeyboardUtils;

public class SearchEdit extends AppCompatEditText {

    private Drawable searchIcon;
    private String hintText;
    private int viewWidth;
    private int hintWidth;
    private int iconOffset;
    /**
     * Keeps onLayout from re-centring the icon after the first pass, which is when the widths
     * first become known.
     */
    private boolean firstLayout = true;

    public SearchEdit(Context context) {
        this(context, null);
    }

    public SearchEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void initListeners() {
        // 焦点改变时
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 失去焦点
                if (!hasFocus && TextUtils.isEmpty(getText())) {
                    setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    centerIcon();
                } else {    // 获取焦点或者焦点移开后有内容
                    setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    alignIconLeft();
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 触摸事件监听，聚焦输入框
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch on an unfocused box takes focus and toggles the keyboard.
                // Returning false lets normal touch handling continue.
                if (!hasFocus()) {
                    requestFocusFromTouch();
                    KeyboardUtils.INSTANCE.toggleKeyboard(getContext());
                }
                return false;
            }
        });

        //文字改变时，设置图片和文字的距离
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the left-aligned icon after onTextChanged has cleared the compound
                // drawables for non-empty text.
                if (!TextUtils.isEmpty(s.toString())) {
                    alignIconLeft();
                }
            }
        });

        setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //获取文字的宽度
        viewWidth = getMeasuredWidth();
        // hintWidth is the pixel width of the hint in the current paint, and centerIcon uses it to
        // centre the icon and hint together.
        hintText = getHint().toString();
        Paint paint = getPaint();
        Rect bounds = new Rect();
        paint.getTextBounds(hintText, 0, hintText.length(), bounds);
        hintWidth = bounds.width();
        // centerIcon needs viewWidth, which only layout sets, so centring waits for the first
        // layout; later layouts only refresh the widths.
        if (firstLayout) {
            centerIcon();
        }
        firstLayout = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 首次使用时获取图标
        if (searchIcon == null)
            getDrawable();

        // searchIcon is taken from the left compound drawable the first time this runs, so that
        // drawable must be set by then for centerIcon and alignIconLeft to work.
        if (length() > 0) {// 内容不为空
            // 文本左对齐
            setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // 左边的图标不显示
            setCompoundDrawables(null, null, null, null);
        } else if (length() == 0) {// 内容为空
            // 文本居中对齐
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // 图标居中
            centerIcon();
        }
    }

    /**
     * 获取图标
     */
    void getDrawable() {
        Drawable drawable[] = getCompoundDrawables();
        searchIcon = drawable[0];
    }

    /**
     * 居中图标
     */
    void centerIcon() {
        // 图标偏移量
        iconOffset = (viewWidth - (searchIcon.getIntrinsicWidth() + dpToPx(8) + hintWidth)) / 2;
        // iconOffset centres the group made of the icon, an 8 dp gap and the hint text. For
        // example, width 600, icon 48, gap 16 px and hint 200 give (600 - 264) / 2 = 168. The
        // bounds sit 1 dp below the top.
        searchIcon.setBounds(iconOffset, dpToPx(1), iconOffset + searchIcon.getIntrinsicWidth(),
                searchIcon.getIntrinsicHeight() + dpToPx(1));
        setCompoundDrawables(searchIcon, null, null, null);
    }

    /**
     * 将搜索图标对齐到左边
     */
    void alignIconLeft() {
        // Puts the icon 2 dp from the left edge and 1 dp down, with 2 dp of padding before the
        // text.
        searchIcon.setBounds(dpToPx(2), dpToPx(1), dpToPx(2) + searchIcon.getIntrinsicWidth(),
                searchIcon.getIntrinsicHeight() + dpToPx(1));
        setCompoundDrawables(searchIcon, null, null, null);
        setCompoundDrawablePadding(dpToPx(2));
    }

    /**
     * dp转px
     */
    int dpToPx(float dp) {
        return AppUtils.dpToPx(getContext(), dp);
    }

}
