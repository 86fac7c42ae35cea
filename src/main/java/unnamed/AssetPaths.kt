/*
 * Relative asset directory paths for ref JSON and obj resources.
 */
package unnamed

import java.io.File

object AssetPaths {
    val refDirPath: String = "assetsResource" + File.separator + "ref"
    val objDirPath: String = "assetsResource" + File.separator + "obj"
}
