/*
 * Binds the listener list under "dialog_confirm_interface" and the ShareData under "share_data"
 * from a source object into a SharePresenter, skipping null lookups. unbind nulls both. The
 * listener list is taken through an unchecked raw ArrayList cast.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class SharePresenterInjector implements PresenterBinder<SharePresenter> {
  private final Set<String> keys = new HashSet<>();
  private final Set<Class> classes = new HashSet<>();

  public SharePresenterInjector() {
    keys.add("dialog_confirm_interface");
    keys.add("share_data");
  }

  @Override
  public final void bind(SharePresenter target, Object source) {
    Object obj1 = FinderProvider.find(source, "dialog_confirm_interface");
    if (obj1 != null) {
      target.listeners = (ArrayList) obj1;
    }
    Object obj2 = FinderProvider.find(source, "share_data");
    if (obj2 != null) {
      target.shareData = (ShareData) obj2;
    }
  }

  @Override
  public final void unbind(SharePresenter target) {
    target.listeners = null;
    target.shareData = null;
  }
}
