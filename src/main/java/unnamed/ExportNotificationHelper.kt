/*
 * Builds, posts and cancels the system notification for a video export. createBuilder attaches a
 * square cover thumbnail and a tap action that reopens ExportActivity with the project serialized
 * as protobuf bytes. On Android 8.0 and later it also creates the low-importance channel if it is
 * absent. notifyExport builds and posts the notification and checks for the channel again. The
 * thumbnail's size is kept in object fields between the two calls so that a failure while posting
 * can be reported with it.
 */
package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.google.protobuf.nano.MessageNano
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.tencent.bugly.crashreport.CrashReport
import com.yxcorp.gifmaker.R

object ExportNotificationHelper {
    /**
     * ANDROID 8.0需要通知渠道
     */
    private const val channelId = "channel_id_export"
    /**
     * 通知大图的实际尺寸，用于异常上报
     */
    private var largeIconWidth = 0
    /**
     * Overwritten by every createBuilder call, so a report gives the size from the most recently
     * built builder.
     */
    private var largeIconHeight = 0


    fun createBuilder(ctx: Context, project: VideoProject) : Notification.Builder{
        //点击通知打开exportActivity
        val intent = createExportIntent(ctx, project)
        // The project id's hash as request code gives each project its own PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces an older one for the same project so its extras are
        // current.
        val contentIntent = PendingIntent.getActivity(ctx, project.id.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val description = ctx.getString(R.string.export_notification_channel_name)
                val importance = android.app.NotificationManager.IMPORTANCE_LOW
                val channel = android.app.NotificationChannel(channelId, description, importance)
                notificationManager.createNotificationChannel(channel)
            }
            builder = Notification.Builder(ctx, channelId)
        } else {
            builder = Notification.Builder(ctx)
        }
        // A cover within 400x400 is decoded whole; a larger one is sampled down by powers of two
        // until it fits. Example: a 4000x3000 cover gives 187x187.
        val bitmap = BitmapUtil.loadSquareBitmap(project.coverUrl, iconSize, iconSize)
        // When the cover can't be loaded, the bitmap is null, the size is recorded as 0x0 and the
        // notification gets no large icon.
        largeIconWidth = bitmap?.width ?: 0
        largeIconHeight = bitmap?.height ?: 0
        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(com.kwai.videoeditor.R.mipmap.ic_launcher)
        builder.setLargeIcon(bitmap)
        builder.setContentIntent(contentIntent)
        builder.setAutoCancel(true)
        return builder
    }


    fun notifyExport(ctx: Context, builder : Notification.Builder, notificationId: Int) {
        val notification = builder.build()
        val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId)==null){
            val channel = android.app.NotificationChannel(channelId, ctx.getString(R.string.export_notification_channel_name), android.app.NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel)
        }
        try {
            notificationManager.notify(notificationId, notification)
        } catch (e:RuntimeException){
            // Only RuntimeException is caught; it is reported together with the stored icon size
            // instead of being thrown on.
            CrashReport.postCatchedException(Exception("notification notify exception, large icon size is ${largeIconWidth}*${largeIconHeight}", e))

        }
    }

    fun cancelNotification(ctx: Context, notificationId: Int) {
        val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }


    private fun createExportIntent(context: Context, project: VideoProject): Intent {
        val intent = Intent()
        // The whole project is serialized into the extra, so the intent grows with the project.
        val outputBytes = MessageNano.toByteArray(VideoProject.toProto(project))
        intent.setClass(context, ExportActivity::class.java)
        intent.putExtra("project_export", outputBytes)
        //点击通知进入的标记
        intent.putExtra("intent_extra_click_notification", true)
        return intent
    }

    /**
     * Passed as both the target width and the target height of the thumbnail.
     */
    private const val iconSize = 400
}
