/*
 * Implements EffectController on one Westeros instance. Filter and intensity changes go out as
 * single EffectCommands, and a beauty level goes out as one BatchEffectCommand. Every command goes
 * through the face-magic controller, fetched from westeros at each call, and is dropped silently
 * when that controller is null. daenerys is read once at construction, and release disposes the
 * underlying westeros.
 */
package unnamed

import com.kwai.camerasdk.Daenerys
import com.kwai.video.westeros.Westeros
import com.kwai.video.westeros.models.BatchEffectCommand
import com.kwai.video.westeros.models.EffectCommand
import com.kwai.video.westeros.models.EffectCommandType
import com.kwai.videoeditor.mvpModel.entity.westeros.BeautyLevelEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectCmdEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectFilterEntity

class WesterosEffectController(val westeros: Westeros) : EffectController {
    override fun release() {
        westeros.dispose()
    }

    override val daenerys: Daenerys

    init {
        daenerys = westeros.getDaenerys()
    }

    override fun applyFilter(filter: EffectFilterEntity?) {
        // A null filter clears the current lookup effect instead of sending a filter command.
        if (filter == null) {
            val command = EffectCommand.newBuilder().setCommandType(EffectCommandType.kClearLookupEffect).build()
            sendCommand(command)
        } else {
            sendCommand(filter.buildEffectCommand())
        }
    }

    override fun applyFilterIntensity(intensity: Float) {
        sendCommand(EffectCommand.newBuilder().setCommandType(EffectCommandType.kSetlookupIntensity).setLookupIntensity(intensity).build())
    }

    override fun applyBeauty(beautyLevel: BeautyLevelEntity?) {
        // Without a face-magic controller the beauty level is skipped and no error is raised.
        val faceMagicController = westeros.getFaceMagicController() ?: return

        // A null level resets bright, soften and deform intensity to zero in one batch.
        if (beautyLevel == null) {
            val commands = ArrayList<EffectCommand>()
            commands.add(EffectCommand.newBuilder().setCommandType(EffectCommandType.kSetBright).setBright(0f).build())
            commands.add(EffectCommand.newBuilder().setCommandType(EffectCommandType.kSetSoften).setSoften(0f).build())
            commands.add(EffectCommand.newBuilder().setCommandType(EffectCommandType.kSetDeformIntensity).setDeformIndensity(0f).build())
            faceMagicController.sendBatchEffectCommand(BatchEffectCommand.newBuilder().addAllCommands(commands).build())
        } else {
            val entityList: ArrayList<EffectCmdEntity> = beautyLevel.beautyEntityList
            // An empty level sends nothing, so the current beauty settings stay as they were.
            if (!entityList.isEmpty()) {
                val commands = ArrayList<EffectCommand>(entityList.size)
                for (effectEntity in entityList) {
                    // Each entity builds its own command, so one batch can mix bright, soften and
                    // deform commands.
                    commands.add(effectEntity.buildEffectCommand())
                }
                faceMagicController.sendBatchEffectCommand(BatchEffectCommand.newBuilder().addAllCommands(commands).build())
            }
        }
    }

    private fun sendCommand(command: EffectCommand) {
        val faceMagicController = westeros.getFaceMagicController()
        faceMagicController?.sendEffectCommand(command)
    }
}
