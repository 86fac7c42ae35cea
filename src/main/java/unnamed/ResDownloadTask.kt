package unnamed

/**
 * 资源下载类
 */
class ResDownloadTask(url: String, saveName: String) : LocalFile(url, saveName, StoragePaths.getResourceDir())
