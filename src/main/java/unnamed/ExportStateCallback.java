package unnamed;

import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Projects and their export states are delivered together in one call once loading finishes.
 */
public interface ExportStateCallback {
    /**
     * Method called when the project export states have been loaded.
     */
    void onExportStatesLoaded(List<VideoProject> projects, ArrayList<ExportStateEntity> exportStates);
}
