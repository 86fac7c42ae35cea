/*
 * Static helpers for screen and window work: dp/px conversion, screen and content sizes, view
 * inflation, status bar and system UI styling, a loading dialog builder and a keyboard height
 * probe. Some calls reach hidden or vendor-specific platform APIs through reflection and return a
 * fallback value when those APIs are absent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.kwai.videoeditor.VideoEditorApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Some helper functions about screen
 */

public class ScreenUtils {

    /**
     * dp转px
     */
    public static int dpToPx(float dpVal) {
        // Uses the application instance's density rather than a passed context, and adds 0.5
        // before the cast to round: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dpVal * VideoEditorApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px转dp, with the given context's density.
     */
    public static float pxToDp(Context context, int pxVal) {
        // There is no rounding here, so the result can be fractional; 25 px at density 2 is 12.5
        // dp.
        return pxVal / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static  int getContentHeight(@NonNull Activity activity) {
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // This is the content view's current height, which is 0 until the first layout pass has
        // run.
        return contentView.getHeight();
    }

    /**
     * 通过这个方法创建View
     */
    public static <T extends View> T inflateView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(VideoEditorApplication.getInstance());

        // Inflates without a parent, so the root's layout_ attributes get no LayoutParams; T is an
        // unchecked cast, and a wrong type fails only where the result is used.
        return (T) inflater.inflate(layoutId, null);
    }

    public static void setStatusBarStyle(Activity activity, int statusBarColor, boolean translucent, boolean isDark){
        int vis = 0;
        Window window = activity.getWindow();
        // Dark mode adds a hidden navigation bar with sticky immersive mode on top of the base
        // fullscreen flags used otherwise.
        if(isDark) {
            vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            vis =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |  View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The light status bar flag exists only from API 23, so this branch needs M as well as
            // translucent. It clears translucent status and lets the window draw the system bar
            // backgrounds, so the colour set below shows.
            if(translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                vis |=  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // ROMs that control status bar icon colour their own way also get their
                // vendor-specific call on top of the standard flag.
                if(RomUtils.isMiui()) { // miui
                    setMiuiDarkMode(activity, true);
                } else if(RomUtils.usesDarkStatusBarHelper()) {
                    DarkStatusBarHelper.setDarkStatusBar(activity, true);
                }
            }
            window.getDecorView().setSystemUiVisibility(vis);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(window.getNavigationBarColor());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(vis);
        }
    }

    /**
     * MIUI
     * @param activity 上下文
     */
    public static boolean setMiuiDarkMode(Activity activity, boolean enable){
        // Looks up a vendor layout-params class and flag by reflection; any failure, such as that
        // class being absent, is logged and returns false.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask, so with the flag as the mask a value of 0
            // clears the flag and the flag itself sets it.
            extraFlagField.invoke(activity.getWindow(), enable ? darkModeFlag : 0, darkModeFlag);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    public static LoadingDialog buildDialog(String message, Context context) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);

        // With a null message the builder keeps its defaults and no message is shown.
        if (null != message) {
            builder.setMessage(message);
            builder.setShowMessage(true);
        }

        return builder.build();
    }

    /**
     * Get keyboard height, -1 when keyboard is not open
     */
    public static int getKeyboardHeight(Context context) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Integer result = (Integer) ReflectionUtils.invokeMethod(inputMethodManager, "getInputMethodWindowVisibleHeight");

            // A null result and any exception from the reflective call both yield -1.
            return result == null ? -1 : result;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return -1;
    }
}
