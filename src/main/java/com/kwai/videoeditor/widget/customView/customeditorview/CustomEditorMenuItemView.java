/*
 * Menu item built from an inflated layout holding a logo image and a dot marker. Selecting it
 * marks the logo selected, swaps the logo's background and shows the dot. setBackgroundResources
 * stores the normal and selected background ids that setMenuSelect applies later, so it needs to
 * be called before selection.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kwai.videoeditor.R;

public class CustomEditorMenuItemView extends RelativeLayout {

    public CustomEditorMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private ImageView logoView, dotView;
    private boolean isSelected;
    private int normalBackgroundRes;
    private int selectedBackgroundRes;

    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.custom_editormenuview_itemview, this, true);
        logoView = findViewById(R.id.custom_editormenuview_itemview_logo);
        dotView = findViewById(R.id.custom_editormenuview_itemview_dot);
        this.setClickable(true);
    }

    public void setMenuSelect(boolean selected) {
        this.isSelected = selected;
        logoView.setSelected(selected);

        // The dot is hidden with INVISIBLE rather than GONE, so it keeps its space and the logo
        // does not shift. If setBackgroundResources was never called, both ids are 0 and the logo
        // background is removed.
        if(selected){
            logoView.setBackgroundResource(selectedBackgroundRes);
            dotView.setVisibility(VISIBLE);
        }else{
            dotView.setVisibility(INVISIBLE);
            logoView.setBackgroundResource(normalBackgroundRes);
        }
    }

    public boolean isMenuSelected() {
        return isSelected;
    }

    /**
     * Also shows the normal id as the logo's image, not as its background.
     */
    public void setBackgroundResources(int normalResId, int selectedResId) {
        this.normalBackgroundRes = normalResId;
        this.selectedBackgroundRes = selectedResId;
        setImgsBackground(normalResId);
    }

    private void setImgsBackground(int resId) {
        logoView.setImageResource(resId);
    }

}
