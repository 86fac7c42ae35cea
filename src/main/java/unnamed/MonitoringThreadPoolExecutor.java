/*
 * A thread pool that names each task before running it and reports the slow ones. beforeExecute
 * walks the task's object graph by reflection and builds a description from the classes that hold
 * runnables, callables or reactive types. It stores that description with its timings in a
 * thread-local TaskInfo. afterExecute, on the same worker thread, reads the record back and
 * reports to SlowTaskReporter when the task ran for 10 seconds or more or describing it took 200
 * ms or more.
 */
package unnamed;

import android.support.annotation.WorkerThread;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Action;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

public class MonitoringThreadPoolExecutor extends ThreadPoolExecutor {

    public MonitoringThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * Kept per thread because beforeExecute and afterExecute for one task run on the same worker,
     * and each worker runs one task at a time.
     */
    private ThreadLocal<TaskInfo> taskInfo = new ThreadLocal<>();

    @WorkerThread
    public static String describeRetainers(Object rootObject) {
        StringBuilder sb = new StringBuilder();
        List<String> candidates = new ArrayList<>();
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        Queue<Object> pendingObjects = new LinkedBlockingQueue<>();
        pendingObjects.offer(rootObject);

        while (!pendingObjects.isEmpty()) {
            Object currentObject = pendingObjects.poll();
            visited.add(currentObject);

            // ignore classes from java.util and io.reactivex
            String className = currentObject.getClass().getName();
            if (!className.startsWith("java.util") && !className.startsWith("io.reactivex")) {
                candidates.add(className);
            }

            List<Field> runnableFields = collectRunnableFields(currentObject.getClass(), currentObject);
            for (Field field : runnableFields) {
                // skip static fields
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(currentObject);
                    if (value != null && !visited.contains(value)) {
                        visited.add(value);
                        pendingObjects.offer(value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        if (candidates.isEmpty()) {
            return "Unknown";
        }

        // limit is at 100 character
        for (int i = candidates.size() - 1; i >= 0; i--) {
            sb.append(candidates.get(i)).append(' ');
            if (sb.length() >= 100) {
                break;
            }
        }
        return sb.toString();
    }

    @WorkerThread
    private static List<Field> collectRunnableFields(Class targetType, Object targetInstance) {
        List<Field> runnableFields = new ArrayList<>();
        Class realFields = targetType;
        // try to collect fields even from super class
        while (realFields != null) {
            for (Field field : realFields.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(targetInstance);
                    if (value instanceof Runnable
                            || value instanceof Callable
                            || value instanceof Observer
                            || value instanceof Observable
                            || value instanceof Consumer
                            || value instanceof Action) {
                        runnableFields.add(field);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            realFields = realFields.getSuperclass();
        }
        return runnableFields;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // costMillis covers only the describeRetainers call; TaskInfo stamps its startTime after
        // the description is built.
        long startTime = System.currentTimeMillis();
        String description = describeRetainers(r);
        taskInfo.set(new TaskInfo(description, t.getName(), System.currentTimeMillis() - startTime));
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        TaskInfo info = taskInfo.get();
        long currentTime = System.currentTimeMillis();
        // totalTime counts from TaskInfo creation, so it excludes the describing cost; both times
        // are cast to int for the report.
        long totalTime = currentTime - info.startTime;
        // report if the task ran for 10 seconds or more, or describing it took 200ms or more
        if (totalTime >= 10000L || info.costMillis >= 200L) {
            SlowTaskReporter.getInstance().reportSlowTask(info.description, info.threadName, (int) info.costMillis, (int) totalTime);
        }
    }

}
