/*
 * Receives a service's lifecycle events, each carrying the ImageSize result; only an error may
 * arrive without one.
 */
package unnamed

interface TransCodeCallback {
  fun onFinish(transCodePath: String, transCodeInfo: ImageSize)

  fun onCancel(transCodeInfo: ImageSize)

  fun onProgress(progress: Double, transCodeInfo: ImageSize)

  fun onError(errCode: Int, message: String, transCodeInfo: ImageSize?)

  fun onStart(transCodeInfo: ImageSize)
}
