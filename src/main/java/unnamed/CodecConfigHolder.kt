/*
 * Holds an encode config and a decode config, each null until assigned.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.manager.sdkconfig.DecodeEntity
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.EncodeConfig

/**
 * 保存 Encode&Decode Config
 */
class CodecConfigHolder {
    var encodeConfig: EncodeConfig? = null
    var decodeConfig: DecodeEntity.Config? = null
}
