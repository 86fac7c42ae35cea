/*
 * Transfer status tied to an optional file; copying also copies byte counts.
 */
package unnamed

import java.io.File

open class FileStatus : TransferStatus {
    var file: File? = null

    constructor(file: File?) : super() {
        this.file = file
    }

    constructor(status: FileStatus) : this(status.file) {
       bytesTransferred = status.bytesTransferred
       totalBytes = status.totalBytes
    }

}
