/*
 * Turns thumbnail requests into JPEG bytes on one background thread and answers from a
 * ThumbnailCache where it can. load checks the memory cache on the caller's thread and queues the
 * task on a miss. The worker takes tasks in order, checks the cache, extracts a frame through
 * FrameExtractor, stores it and posts success or failure to ResultHandler. Before open, or after
 * close, load fails tasks that miss the memory cache. close stops the worker and releases the
 * extractor and cache under the instance lock, then fails any tasks still queued.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.kwai.videoeditor.video_thumbnail_plugin.MsgType
import com.kwai.videoeditor.video_thumbnail_plugin.MsgType.MSG_FAILED
import com.kwai.videoeditor.video_thumbnail_plugin.MsgType.MSG_SUCCESS
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.floor
import kotlin.math.roundToInt

class ThumbnailLoader {

  companion object {
    private const val TAG = "ThumbnailLoader"
  }

  private val frameExtractor = FrameExtractor()
  private val cache = ThumbnailCache()
  private val taskQueue: LinkedBlockingQueue<ThumbnailLoadTask> = LinkedBlockingQueue()
  private val handler: Handler = ResultHandler(Looper.getMainLooper())
  /**
   * Set in open. When MD5 is unavailable it stays null and buildCacheKey falls back to the task's
   * hashCode.
   */
  private var digest: MessageDigest? = null

  @Volatile private var running: Boolean = false
  private var worker: Thread? = null

  private val workerLoop = Runnable {
    while (running) {
      // take blocks until a task arrives. The interrupt sent by close ends the wait and the loop.
      val task = try { taskQueue.take() } catch (e: InterruptedException) { break }
      Log.i(TAG, "take task: $task")

      val key = buildCacheKey(task)
      // cache hit
      val cachedData = synchronized(this@ThumbnailLoader) {
        if (!running) null else cache[key]
      }
      if (cachedData != null) {
        Log.i(TAG, "cache hit: $task")
        task.data = cachedData
      } else {
        // cache miss
        Log.i(TAG, "cache miss: $task")
        // if not running anymore, cancel the task immediately
        if (!running) break

        // Holding the lock during extraction keeps close from releasing the extractor or cache
        // mid-frame. A null result leaves task.data null, and the task is reported as failed.
        synchronized(this@ThumbnailLoader) {
          if (!running) return@synchronized
          generateThumbnail(task)?.let { data ->
            cache.put(key, data)
            task.data = data
          }
        }
      }

      if (task.data != null) {
        sendResult(MSG_SUCCESS, task)
      } else {
        sendResult(MSG_FAILED, task)
      }

      // stop the work thread if not running anymore
      if (!running) break
    }
  }

  fun open(context: Context) {
    Log.i(TAG, "open")
    cache.open(context)
    running = true
    try {
      digest = MessageDigest.getInstance("MD5")
    } catch (e: NoSuchAlgorithmException) {
      Log.e(TAG, e.localizedMessage)
    }
    worker = Thread(workerLoop).also { it.start() }
  }

  fun close() {
    Log.i(TAG, "close")
    synchronized(this) {
      running = false
      frameExtractor.release()
      cache.close()
    }
    worker?.interrupt()
    worker = null

    // call onFailed for remaining tasks
    ArrayList<ThumbnailLoadTask>().also {
      taskQueue.drainTo(it)
    }.forEach {
      it.onFailed?.invoke(it)
    }
  }

  fun load(task: ThumbnailLoadTask) {
    Log.i(TAG, "load: $task")

    Log.i(TAG, "task time (original):   ${task.time}")
    task.time = normalizeTime(task.time)
    Log.i(TAG, "task time (normalized): ${task.time}")
    val key = buildCacheKey(task)
    // cache hit
    val cachedData = cache.getFromMemory(key)
    Log.i(TAG, "cache hit: $task")
    if (cachedData != null) {
      task.data = cachedData
      task.onSuccess?.invoke(task)
    } else {
      if (running) {
        Log.i(TAG, "offer task: $task")
        taskQueue.offer(task)
      } else {
        task.onFailed?.invoke(task)
      }
    }
  }

  /**
   * Snaps a millisecond time to the nearest 200 ms step within its second. For example, 2345 gives
   * 2000 plus round(345/200) = 2 steps, which is 2400. A time of 1950 gives 1000 plus 5 steps,
   * which is 2000.
   */
  private fun normalizeTime(time: Double): Double {
    val unit = 1000.0
    val n = floor(time / unit).toInt() * 1000
    return n + (time % unit / 200).roundToInt() * 200.0
  }

  private fun sendResult(type: MsgType, task: ThumbnailLoadTask) {
    val msg = Message.obtain()
    msg.what = type.ordinal
    msg.obj = task
    Log.i(TAG, "sendMessage: $type ${msg.obj} ${(msg.obj as ThumbnailLoadTask).data?.size}")
    handler.sendMessage(msg)
  }

  private fun buildCacheKey(task: ThumbnailLoadTask): String {
    val digest = digest
    return if (digest != null) {
      // Joins path, whole milliseconds, width and height as text, then renders the MD5 as 32
      // zero-padded hex digits. The digest is locked because load on the caller's thread and the
      // worker thread both use it.
      val input = (task.path + task.time.toLong() + task.width + task.height).toByteArray()
      BigInteger(1, synchronized(digest) { digest.digest(input) }).toString(16).padStart(32, '0')
    } else {
      task.hashCode().toString()
    }
  }

  private fun generateThumbnail(task: ThumbnailLoadTask): ByteArray? {
    Log.i(TAG, "generateThumbnail: $task")
    Log.i(TAG, "run in thread: ${Thread.currentThread().name}")
    return frameExtractor.extractThumbnail(task.path, task.time, task.width, task.height)
  }

  /**
   * Runs on the main looper, so callbacks for tasks the worker finishes are invoked on the main
   * thread.
   */
  private class ResultHandler(looper: Looper): Handler(looper) {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        MSG_SUCCESS.ordinal -> {
          Log.i(TAG, "load thumbnail success ${msg.obj}")
          (msg.obj as ThumbnailLoadTask).onSuccess?.invoke(msg.obj as ThumbnailLoadTask)
        }
        MSG_FAILED.ordinal -> {
          Log.i(TAG, "load thumbnail failed ${msg.obj}")
          (msg.obj as ThumbnailLoadTask).onFailed?.invoke(msg.obj as ThumbnailLoadTask)
        }
        else -> throw RuntimeException("Unexpected MsgType: ${msg.what}")
      }
    }
  }
}
