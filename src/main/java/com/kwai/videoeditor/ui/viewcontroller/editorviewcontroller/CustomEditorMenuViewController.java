/*
 * Drives the editor's five-item menu as a single-choice group. The constructor gives each item
 * view its normal and selected icons by list position, installs click handlers and selects the
 * first item. A click on an unselected item forwards its position, matched against the
 * EnumMENUITEM ordinals, to the TimelineCallback and then marks only that item selected. Clicking
 * the already selected item does nothing.
 */
package com.kwai.videoeditor.ui.viewcontroller.editorviewcontroller;

import android.content.Context;
import android.view.View;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMenuItemView;

import java.util.List;

import unnamed.BaseViewController;
import unnamed.TimelineCallback;

public class CustomEditorMenuViewController extends BaseViewController {

    private  final String TAG = "CustomEditorMenuViewController";
    /**
     * menu items icon info
     */
    private int[] normalIcons = {
            R.drawable.btn_edit,
            R.drawable.btn_filter,
            R.drawable.btn_music,
            R.drawable.btn_subtitle,
            R.drawable.btn_cover
    };

    /**
     * menu items selected icon info
     */
    private int[] selectedIcons = {
            R.drawable.btn_edit_red,
            R.drawable.btn_filter_red,
            R.drawable.btn_music_red,
            R.drawable.btn_subtitle_red,
            R.drawable.btn_cover_red
    };

    public void setMenuListener(TimelineCallback menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * menu item click callback
     */

    private TimelineCallback menuListener;


    /**
     * main menu item view
     */
    private List<CustomEditorMenuItemView> menuItemViews;

    /**
     * menu item kind type
     */
    public enum EnumMENUITEM {
        MENUITEM_EDIT,
        MENUITEM_FILTER,
        MENUITEM_MUSIC,
        MENUITEM_SUBTITLE,
        MENUITEM_COVER;
    }


    public CustomEditorMenuViewController(Context context, List<CustomEditorMenuItemView> customEditorMenuItems) {
        this.menuItemViews = customEditorMenuItems;
        setupMenuItems(customEditorMenuItems);
    }

    private void setupMenuItems(List<CustomEditorMenuItemView> customEditorMenuItems) {
        // The list must hold between one and five views, because icons are read by index and the
        // first item is selected unconditionally.
        for (int i = 0; i < customEditorMenuItems.size(); i++) {
            customEditorMenuItems.get(i).setBackgroundResources(normalIcons[i], selectedIcons[i]);
            final int index = i;
            customEditorMenuItems.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CustomEditorMenuItemView) v).isMenuSelected()) {
                        return;
                    }
                    // The callback fires before the selection moves, so while it runs the previous
                    // item is still marked selected.
                    dispatchMenuClick(index);
                    selectMenuItem(v);

                }
            });
        }
        // default select first item
        selectFirstItem();
    }

    /**
     * default select first item
     */
    private void selectFirstItem() {
        menuItemViews.get(0).setMenuSelect(true);
    }



    /**
     * dispatch menu click callback
     *
     * @param index clicked menu item index
     */
    private void dispatchMenuClick(int index) {
        if (menuListener == null) {
            return;
        }

        // Maps positions to callbacks: edit (0) to onShow, filter (1) to onHide, music (2) to
        // onReset, subtitle (3) to onUpdate and cover (4) to onRefresh; any other index is
        // ignored.
        if (index == EnumMENUITEM.MENUITEM_EDIT.ordinal()) {
            menuListener.onShow();
        } else if (index == EnumMENUITEM.MENUITEM_FILTER.ordinal()) {
            menuListener.onHide();
        } else if (index == EnumMENUITEM.MENUITEM_MUSIC.ordinal()) {
            menuListener.onReset();
        } else if (index == EnumMENUITEM.MENUITEM_SUBTITLE.ordinal()) {
            menuListener.onUpdate();
        } else if (index == EnumMENUITEM.MENUITEM_COVER.ordinal()) {
            menuListener.onRefresh();
        }
    }



    /**
     * menu item logic select
     *
     * @param selectView selected view
     */
    public void selectMenuItem(View selectView) {

        for (int i = 0; i < menuItemViews.size(); i++) {

            // Selects each item equal to the given view and clears every other, so a view equal to
            // none of them leaves all items unselected.
            if (menuItemViews.get(i).equals(selectView)) {
                menuItemViews.get(i).setMenuSelect(true);
            } else {
                menuItemViews.get(i).setMenuSelect(false);
            }
        }
    }

}
