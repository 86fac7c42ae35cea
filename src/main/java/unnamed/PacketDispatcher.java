/*
 * Delivers packets received by the link to client-side callbacks on a dedicated looper thread,
 * with an Intent broadcast as a fallback. dispatchPacket splits the traffic: push commands are
 * decoded as UTF-8 text and handed to the task executor, which calls dispatchPush, and all other
 * packets become MSGID_ADD_PACKET messages. handleMessage runs on the looper thread. It keys each
 * packet by sequence number in packetCache and schedules MSGID_DISPATCH_PACKET, which hands a
 * snapshot of the cache to every registered PacketReceiveCallback and then drops the delivered
 * entries. Registering a packet callback also schedules a dispatch, so packets cached earlier are
 * flushed.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.kwai.chat.kwailink.client.KwaiLinkNotifyClientBroadcastReceiver;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.session.SessionManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PacketDispatcher extends LooperThread {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed instance to other threads.
     */
    private static volatile PacketDispatcher instance = null;

    // 通知数据包的回调
    private final RemoteCallbackList<PacketReceiveCallback> packetCallbacks = new RemoteCallbackList<>();
    // 通知推送通知的回调
    private final RemoteCallbackList<PushNoticeCallback> pushCallbacks = new RemoteCallbackList<>();

    // 需要分发的数据，key: 数据包序号
    private final HashMap<Long, PacketData> packetCache = new HashMap<Long, PacketData>(32);

    /**
     * Decrementing counter for packets that arrive with seq 0: they get -1, -2, -3 and so on, so
     * several unnumbered packets do not overwrite each other under key 0.
     */
    private int tempSeq = -1;
    /**
     * When positive, dispatch is batched: each added packet restarts a timer of this many
     * milliseconds, unless ten or more packets are cached. At 0 every add dispatches at once.
     */
    private long dispatchDelay = 0;

    /**
     * The unsynchronized check keeps later calls lock-free; the second check inside the lock stops
     * two racing first callers from each constructing an instance.
     */
    public static PacketDispatcher getInstance() {
        if (instance == null) {
            synchronized (PacketDispatcher.class) {
                if (instance == null) {
                    instance = new PacketDispatcher();
                }
            }
        }
        return instance;
    }

    private PacketDispatcher() {
        super("PacketDispatcher");
        Logger.info("PacketDispatcher", "created, threadId=" + Thread.currentThread().getId());
    }

    public void registerPacketCallback(PacketReceiveCallback callback) {
        if (callback != null) {
            Logger.info("PacketDispatcher", "register packet callback. callback=" + callback);
            synchronized (packetCallbacks) {
                packetCallbacks.register(callback);
            }

            // Cancels any pending dispatch and then queues one immediately, so packets cached
            // while no callback was registered are delivered to the new one.
            removeMessages(MSGID_DISPATCH_PACKET);
            handler.sendEmptyMessage(MSGID_DISPATCH_PACKET);

            // getRegisteredCallbackCount exists only from API 17, so older devices log without the
            // count.
            if (Build.VERSION.SDK_INT >= 17) {
                Logger.info("PacketDispatcher", "register packet callback. count=" + packetCallbacks.getRegisteredCallbackCount());
            }else{
                Logger.info("PacketDispatcher", "register packet callback. ");
            }
        } else {
            Logger.info("PacketDispatcher", "register packet callback, but callback is null");
        }
    }

    public void registerPushCallback(PushNoticeCallback callback) {
        if (callback != null) {
            Logger.info("PacketDispatcher", "register push notifier callback. callback=" + callback);
            synchronized (pushCallbacks) {
                pushCallbacks.register(callback);
            }
            if (Build.VERSION.SDK_INT >= 17) {
                Logger.info("PacketDispatcher", "register push notifier callback. count=" + pushCallbacks.getRegisteredCallbackCount());
            }else{
                Logger.info("PacketDispatcher", "register push notifier callback. ");
            }
        } else {
            Logger.info("PacketDispatcher", "register push notifier packet callback, but callback is null");
        }
    }

    /**
     * Runs on the task executor thread and invokes every registered push callback with the text. A
     * RemoteException means the callback's process is gone, so that callback is unregistered after
     * the loop; any other exception is only logged and the callback is kept. If no callback
     * returned normally, including when none are registered, the text goes out as a broadcast
     * instead.
     */
    private void dispatchPush(String pushData) {
        if (pushData != null) {
            boolean deliverySuccess = false;
            List<PushNoticeCallback> deadCallbacks = null;
            synchronized (pushCallbacks) {
                try {
                    int num = pushCallbacks.beginBroadcast();
                    for (int i = 0; i < num; ++i) {
                        PushNoticeCallback callback = pushCallbacks.getBroadcastItem(i);
                        try {
                            callback.onPushNotice(pushData);
                            deliverySuccess = true;
                            Logger.info("PacketDispatcher", "delivery push notifier success， callback=" + callback);
                        } catch (RemoteException e) {
                            Logger.info("PacketDispatcher", "dead push notifier callback.");
                            if (deadCallbacks == null) {
                                deadCallbacks = new ArrayList<>();
                            }
                            deadCallbacks.add(callback);
                        } catch (Exception e) {
                            Logger.warn("PacketDispatcher", e.toString());
                        }
                    }
                    // Every beginBroadcast must be matched by finishBroadcast; dead callbacks are
                    // collected during the loop and unregistered after it.
                    pushCallbacks.finishBroadcast();
                    // 清理死亡的回调
                    if (deadCallbacks != null) {
                        for (PushNoticeCallback callback : deadCallbacks) {
                            pushCallbacks.unregister(callback);
                        }
                    }
                } catch (Exception e) {
                    Logger.warn("PacketDispatcher", e.toString());
                }
            }

            // Fallback: an explicit Intent aimed at the client's receiver class and package,
            // carrying the text and the elapsed-realtime send time.
            if (!deliverySuccess) {
                Logger.info("PacketDispatcher", "push notifier by broadcast.");
                Intent intent = new Intent("com.kwai.chat.kwailink.ACTION_PUSH_NOTIFIER");
                intent.setClassName(AppConfig.getContext().getPackageName(), KwaiLinkNotifyClientBroadcastReceiver.class.getName());
                intent.putExtra("extra_act_time", SystemClock.elapsedRealtime());
                intent.putExtra("extra_data", pushData);

                intent.setPackage(AppConfig.getClientAppInfo().getAppPackageName());
                AppConfig.getContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Can be called from any thread. Push packets bypass the cache and are not kept if delivery
     * fails. Other packets are queued to the looper thread, so all cache access stays on one
     * thread. A null packet is logged and dropped.
     */
    public void dispatchPacket(PacketData data) {
        if (data != null) {
            if (CommandUtils.isPushCommand(data.getCommand())) {
                try {
                    // Decoded before posting, so the background task only carries the String.
                    final String pushData = new String(data.getData(), "UTF-8");
                    AppConfig.getTaskExecutor().post(new BackgroundTask() {
                        @Override
                        public void runTask() {
                            dispatchPush(pushData);
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    Logger.info("PacketDispatcher", e);
                }

            } else {
                Logger.info("PacketDispatcher", "dispatch packet data, seq=" + data.getSeqNo());
                Message msg = obtainMessage();
                msg.what = MSGID_ADD_PACKET;
                msg.obj = data;
                sendMessage(msg);
            }
        } else {
            Logger.info("PacketDispatcher", "dispatch packet data, but data is null");
        }
    }

    /**
     * 处理消息，这个处理方法运行在独立线程中
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSGID_ADD_PACKET:
                PacketData data = (PacketData) msg.obj;
                if (data != null) {
                    // Example: with tempSeq at -1, the first unnumbered packet is stored as -1 and
                    // the next one as -2.
                    if (data.getSeqNo() == 0){
                        // 没有序号，生成临时序号
                        data.setSeqNo(tempSeq--);
                    }

                    // Stamps the connection id as read when the add message is handled on this
                    // thread.
                    data.setConnectionId(ConnectionInfo.getInstance().getConnectionId());

                    Logger.info("PacketDispatcher", "MSG_ADD_PACKET, seq=" + data.getSeqNo());
                    packetCache.put(data.getSeqNo(), data);

                    // Cancels any pending dispatch so that exactly one is queued. Example with
                    // dispatchDelay 500: packets arriving every 100 ms keep pushing the dispatch
                    // back, until the tenth cached packet forces an immediate one.
                    removeMessages(MSGID_DISPATCH_PACKET);
                    // 比较实时分发，避免数据包在内存过多堆积
                    if (dispatchDelay > 0) {
                        // 延迟分发
                        if (packetCache.size() >= 10) {
                            // 堆积10个包，立即通知
                            handler.sendEmptyMessage(MSGID_DISPATCH_PACKET);
                        } else {
                            handler.sendEmptyMessageDelayed(MSGID_DISPATCH_PACKET, dispatchDelay);
                        }
                    } else {
                        // 直接通知
                        handler.sendEmptyMessage(MSGID_DISPATCH_PACKET);
                    }
                }

                break;
            case MSGID_DISPATCH_PACKET:
                Logger.info("PacketDispatcher", "MSG_DISPATCH_PACKET, packetCache.size=" + packetCache.size());
                // After logoff, cached packets are discarded rather than delivered, and nothing is
                // broadcast.
                if (SessionManager.getInstance().isLogoff()) {
                    Logger.warn("PacketDispatcher", "MSG_DISPATCH_PACKET, but has logoff, clear packetCache.");
                    packetCache.clear();
                    break;
                }

                if (!packetCache.isEmpty()) {
                    // Snapshot of the cache; its order follows HashMap iteration, not sequence
                    // number.
                    ArrayList<PacketData> parsedMsgs = new ArrayList<>();
                    parsedMsgs.addAll(packetCache.values());

                    Logger.info("PacketDispatcher", "delivery data, data size=" + parsedMsgs.size());

                    boolean deliverySuccess = false;
                    List<PacketReceiveCallback> deadCallbacks = null;
                    // Same pattern as dispatchPush: a callback that throws RemoteException is
                    // unregistered after the broadcast, one that throws anything else stays
                    // registered, and one successful callback is enough to skip the fallback
                    // broadcast.
                    synchronized (packetCallbacks) {
                        int num = packetCallbacks.beginBroadcast();
                        Logger.info("PacketDispatcher", "delivery data, the number of callbacks is " + num);
                        for (int i = 0; i < num; ++i) {
                            PacketReceiveCallback callback = packetCallbacks.getBroadcastItem(i);
                            try {
                                callback.onReceive(parsedMsgs);
                                deliverySuccess = true;
                                Logger.info("PacketDispatcher", "delivery data success， callback=" + callback);
                            } catch (RemoteException e) {
                                Logger.info("PacketDispatcher", "dead callback.");
                                if (deadCallbacks == null) {
                                    deadCallbacks = new ArrayList<>();
                                }

                                deadCallbacks.add(callback);
                            } catch (Exception e) {
                                Logger.info("PacketDispatcher", "delivery data happen exception");
                            }
                        }
                        packetCallbacks.finishBroadcast();
                        // 清理死亡的回调
                        if (deadCallbacks != null) {
                            for (PacketReceiveCallback callback : deadCallbacks) {
                                Logger.info("PacketDispatcher", "unregister callback.");
                                packetCallbacks.unregister(callback);
                            }
                        }
                    }

                    // ipc回调失败则直接发送广播
                    if (!deliverySuccess) {
                        Logger.info("PacketDispatcher", "dispatch packet by broadcast.");
                        // The fallback carries the whole snapshot as a parcelable list extra,
                        // which putParcelableArrayListExtra requires of PacketData.
                        Intent intent = new Intent("com.kwai.chat.kwailink.ACTION_DISPATCH_MSG");
                        intent.setClassName(AppConfig.getContext().getPackageName(), KwaiLinkNotifyClientBroadcastReceiver.class.getName());
                        intent.putParcelableArrayListExtra("extra_dispatch_msg_ary", parsedMsgs);
                        intent.putExtra("extra_act_time", SystemClock.elapsedRealtime());

                        intent.setPackage(AppConfig.getClientAppInfo().getAppPackageName());
                        AppConfig.getContext().sendBroadcast(intent);
                    }

                    // 移出包分发数据缓存
                    for (PacketData data1 : parsedMsgs) {
                        // Entries are dropped by seq whether a callback or the broadcast took
                        // them, so no packet is delivered twice; since only this thread touches
                        // the cache, this empties it.
                        packetCache.remove(data1.getSeqNo());
                    }
                }
                break;
            default:
                Logger.warn("PacketDispatcher", "handleMessage unknown msgid = " + msg.what);
        }
    }

    /**
     * Message codes read by handleMessage: add one packet to the cache, and flush the cache to the
     * callbacks.
     */
    private static final int MSGID_ADD_PACKET = 1;
    private static final int MSGID_DISPATCH_PACKET = 2;
}
