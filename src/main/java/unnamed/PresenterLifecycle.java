package unnamed;

import android.view.View;

/**
 * What a parent presenter drives on its children: view first, then arguments, then unbind.
 */
public interface PresenterLifecycle {
    void bindView(View view);

    void bindArguments(Object... args);

    void unbind();

    boolean isBound();
}
