/*
 * Returns the key's path when a file already exists there, otherwise null.
 */
package unnamed

import java.io.File

class ExistingFileResolver {
  fun resolveExistingPath(key: PathKey): String? {
    val existingPath = key.path

    if (!File(existingPath).exists()) {
      return null
    }

    return existingPath
  }
}
