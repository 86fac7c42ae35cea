/*
 * Configures a supplied PopupWindow. PopupBuilder holds the settings, and applyTo pushes them into
 * a PopupHelper. The helper sets the content from a View or a layout resource, then the size,
 * outside-touch and focus behavior, the host window's alpha and the animation style.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {

  private Window window;
  private Context context;
  private int layoutId;
  private View customView;
  public View contentView;
  private PopupWindow popupWindow;

  public PopupHelper(Context context, PopupWindow popupWindow) {
    this.context = context;
    this.popupWindow = popupWindow;
  }

  //设置popup的布局，设置该值时，customView会被置空
  public void setLayoutResource(int layoutId) {
    this.customView = null;
    this.layoutId = layoutId;
    applyContentView();
  }

  //设置Popup的布局，设置该值时，layoutId会被置空
  public void setContentView(View view) {
    this.customView = view;
    this.layoutId = 0;
    applyContentView();
  }

  //根据layoutId或customView设置Popup的内容
  private void applyContentView() {
    // A nonzero layoutId wins. If layoutId is 0 and customView is null, contentView keeps its
    // earlier value, which is null on a fresh helper.
    if (layoutId != 0) {
      contentView = LayoutInflater.from(context).inflate(layoutId, null);
    } else if (customView != null) {
      contentView = customView;
    }
    popupWindow.setContentView(contentView);
  }

  //设置Popup的宽和高
  private void applySize(int width, int height) {
    // A zero in either dimension makes both wrap content; for example, width 300 with height 0
    // gives WRAP_CONTENT for both.
    if (width == 0 || height == 0) {
      popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      popupWindow.setWidth(width);
      popupWindow.setHeight(height);
    }
  }

  //设置窗体透明度
  public void setWindowAlpha(float alpha) {
    // The context must be an Activity, or this cast throws ClassCastException. The alpha applies
    // to the whole activity window, not the popup.
    window = ((Activity) context).getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.alpha = alpha;
    window.setAttributes(params);
  }

  //设置Popup进出场动画的风格
  private void setAnimationStyle(int animationStyle) {
    popupWindow.setAnimationStyle(animationStyle);
  }

  //设置外部焦点是否可以点击
  private void setDismissable(boolean canDismiss) {
    // One flag drives both outside touch and focus, and the transparent background is set whatever
    // the flag is.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setOutsideTouchable(canDismiss);
    popupWindow.setFocusable(canDismiss);
  }

  public static class PopupBuilder {

    //自定义context
    public Context context;

    public float alpha;

    public boolean hasAlpha;

    //自定义View
    public View contentViewObject;

    //自定义LayoutId
    public int layoutRes;

    //popup的宽度
    public int width;

    //popup的高度
    public int height;

    //Popup进出场动画
    public int animationStyle;

    //是否可以带焦点，该属性会影响到外部焦点的点击事件，以及弹起键盘
    public boolean focusable = true;

    public boolean hasAnimation;

    public PopupBuilder(Context context) {
      this.context = context;
    }

    public void applyTo(PopupHelper menu) {
      // A View takes priority over layoutRes. With neither set, applyTo throws before changing the
      // popup.
      if (contentViewObject != null) {
        menu.setContentView(contentViewObject);
      } else if (layoutRes != 0) {
        menu.setLayoutResource(layoutRes);
      } else {
        throw new IllegalArgumentException("PopupView's contentView is null");
      }
      menu.applySize(width, height);
      menu.setDismissable(focusable);
      // Alpha and animation are applied only when their has-flags are set, so an alpha or style
      // value left unflagged is ignored.
      if (hasAlpha) {
        menu.setWindowAlpha(alpha);
      }
      if (hasAnimation) {
        menu.setAnimationStyle(animationStyle);
      }
    }
  }
}
