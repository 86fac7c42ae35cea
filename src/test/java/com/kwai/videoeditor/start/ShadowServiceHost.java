package com.kwai.videoeditor.start;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The part of the Android system that Robolectric leaves out: running the app's own services. A
 * started service is created and handed onStartCommand on the main looper; a bound one is created
 * and its onBind binder goes to the connection, as on a device. Set for every run in
 * robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowServiceHost extends ShadowContextImpl {
    private static final Map<Application, Map<ComponentName, Service>> RUNNING = new WeakHashMap<>();
    private static int startId;
    private static final Set<ServiceConnection> BOUND = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    @Implementation
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        if (ours(intent)) {
            int id = ++startId;
            onMain(() -> running(intent).onStartCommand(intent, 0, id));
        }
        return name;
    }

    @Override
    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        if (!ours(intent)) {
            return super.bindService(intent, connection, flags);
        }
        BOUND.add(connection);
        onMain(() -> connection.onServiceConnected(component(intent), running(intent).onBind(intent)));
        return true;
    }

    /** Ends a binding made here: on a device the connection hears nothing more. */
    @Override
    @Implementation
    protected void unbindService(ServiceConnection connection) {
        if (!BOUND.remove(connection)) {
            super.unbindService(connection);
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean ours(Intent intent) {
        ComponentName name = component(intent);
        return name != null && RuntimeEnvironment.getApplication().getPackageName().equals(name.getPackageName());
    }

    /** The app's service that the intent names, created on first use (on the main thread). */
    private static Service running(Intent intent) {
        ComponentName name = component(intent);
        Application app = RuntimeEnvironment.getApplication();
        Map<ComponentName, Service> services = RUNNING.computeIfAbsent(app, a -> new HashMap<>());
        Service service = services.get(name);
        if (service == null) {
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + name, e);
            }
            services.put(name, service);
        }
        return service;
    }

    private static ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }
}
