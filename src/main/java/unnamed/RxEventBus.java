/*
 * Process-wide event bus. post pushes any object into one serialized PublishSubject, and subscribe
 * returns a Disposable that receives events of one class on the main thread. Callers can group
 * their Disposables by subscriber with addDisposable and dispose the whole group with
 * removeDisposable.
 */
package unnamed;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class RxEventBus {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RxEventBus instance;

    /**
     * toSerialized lets post be called from several threads. A PublishSubject delivers only events
     * posted after a subscriber attaches.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private HashMap<String, CompositeDisposable> subscriptionMap;

    public static RxEventBus getInstance() {
        if (instance == null) {
            synchronized (RxEventBus.class) {
                if (instance == null) {
                    instance = new RxEventBus();
                }
            }
        }
        return instance;
    }

    private RxEventBus() {
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    private <T> Flowable<T> observeEvent(final Class<T> eventType) {
        // BUFFER keeps events a slow subscriber has not taken yet. ofType passes instances of
        // eventType and its subclasses, cast to T.
        return subject.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
    }

    public <T> Disposable subscribe(Class<T> eventType, Consumer<T> onNext, Consumer<Throwable> onError) {
        return observeEvent(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    public void addDisposable(Object subscriber, Disposable disposable) {
        if (subscriptionMap == null) {
            subscriptionMap = new HashMap<>();
        }
        // Groups are keyed by the decimal string of subscriber.hashCode(), and the map itself is
        // created on first use.
        String key = String.valueOf(subscriber.hashCode());
        if (subscriptionMap.get(key) != null) {
            subscriptionMap.get(key).add(disposable);
        } else {
            // 一次性容器CompositeDisposable
            CompositeDisposable disposables = new CompositeDisposable();
            disposables.add(disposable);
            subscriptionMap.put(key, disposables);
        }
    }

    public void removeDisposable(Object subscriber) {
        if (subscriptionMap == null) {
            return;
        }
        String key = String.valueOf(subscriber.hashCode());
        if (!subscriptionMap.containsKey(key)) {
            return;
        }
        // An unknown subscriber or an absent map is a no-op. Otherwise dispose() is called on the group
        // before the key is removed.
        if (subscriptionMap.get(key) != null) {
            subscriptionMap.get(key).dispose();
        }

        // Dropping the key matters because a disposed CompositeDisposable disposes anything added
        // to it later, so the next addDisposable must start a new group.
        subscriptionMap.remove(key);
    }


}
