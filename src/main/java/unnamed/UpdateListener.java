/*
 * Callback that receives the update entity after an update check.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;

public interface UpdateListener {
    void onUpdateChecked(AppUpdateEntity appUpdate);
}
