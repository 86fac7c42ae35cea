/*
 * File status emitted when a copy or extraction succeeds.
 */
package unnamed

class CompleteStatus : FileStatus {
    constructor(status: FileStatus) : super(status)
}
