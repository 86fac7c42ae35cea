/*
 * File status that also carries the throwable behind a failure.
 */
package unnamed

class ErrorStatus : FileStatus {
    val throwable: Throwable

    constructor(status: FileStatus, throwable: Throwable) : super(status) {
        this.throwable = throwable
    }
}
