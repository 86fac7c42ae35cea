/*
 * Four lookup tables from CompleteOperatePresenter.SaveTech ordinals to case numbers. Each maps
 * SAVE_TECH_NO_NEED to 1 and SAVE_TECH_KS_SDK to 2, and every other constant stays 0. The contents
 * are identical, but each is its own array sized by values().length.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.cameracompletepresenter.CompleteOperatePresenter;

@SuppressWarnings("unchecked")
public final class SaveTechSwitchMap  {
    /**
     * Created at declaration, then filled first in the static block.
     */
    public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech = new int[CompleteOperatePresenter.SaveTech.values().length];
    /**
     * Final without an initializer, so the static block must assign it exactly once before writing
     * entries. The same holds for the next two arrays.
     */
    public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$;
    public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$;
    public static final int[] $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$$;

    static {
        // Entries are indexed by ordinal, so reordering the enum constants still maps each
        // constant to the same number.
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech[CompleteOperatePresenter.SaveTech.SAVE_TECH_NO_NEED.ordinal()] = 1;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech[CompleteOperatePresenter.SaveTech.SAVE_TECH_KS_SDK.ordinal()] = 2;
        // A fresh array, so writing to one table never changes another.
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$ = new int[CompleteOperatePresenter.SaveTech.values().length];
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$[CompleteOperatePresenter.SaveTech.SAVE_TECH_NO_NEED.ordinal()] = 1;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$[CompleteOperatePresenter.SaveTech.SAVE_TECH_KS_SDK.ordinal()] = 2;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$ = new int[CompleteOperatePresenter.SaveTech.values().length];
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$[CompleteOperatePresenter.SaveTech.SAVE_TECH_NO_NEED.ordinal()] = 1;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$[CompleteOperatePresenter.SaveTech.SAVE_TECH_KS_SDK.ordinal()] = 2;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$$ = new int[CompleteOperatePresenter.SaveTech.values().length];
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$$[CompleteOperatePresenter.SaveTech.SAVE_TECH_NO_NEED.ordinal()] = 1;
        $SwitchMap$com$kwai$videoeditor$mvpPresenter$cameracompletepresenter$CompleteOperatePresenter$SaveTech$$$[CompleteOperatePresenter.SaveTech.SAVE_TECH_KS_SDK.ordinal()] = 2;
    }
}
