package unnamed

/**
 * Mid-transfer snapshot emitted while bytes are still moving.
 */
class ProgressStatus : FileStatus {
    constructor(status: FileStatus) : super(status)
}
