package unnamed

data class ExportEncoderParam2(
    val bitrate: Long,
    val x264Param: String,
    val x264Present: String,
    val goProSize: Int
) {
    /**
     * Prints the name ExportEncoderParam rather than this class's name.
     */
    override fun toString(): String =
        "ExportEncoderParam(bitrate=$bitrate, x264Param=$x264Param, x264Present=$x264Present, goProSize=$goProSize)"
}
