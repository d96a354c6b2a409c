package com.beldetix.flom.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowService;

/**
 * Runs the app's own services as the system would, for a Robolectric test or run that names it
 * with its service half in {@code @Config(shadows = {ServiceHost.class, ServiceHost.Stopping.class})}:
 * the first bindService or startService of an app service creates it (onCreate), bindService hands
 * the caller that service's own binder, startService runs its onStartCommand, and unbindService
 * tells the connection nothing. A service that is neither started (never, or it stopped itself) nor
 * bound is destroyed (onDestroy) right after, and created afresh next time.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceHost extends ShadowContextImpl {

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Each bound connection and the service it is bound to. */
    private static final Map<ServiceConnection, String> bindings = new HashMap<>();
    /** The started services and the id of their latest start. */
    private static final Map<String, Integer> started = new HashMap<>();
    private static Application servicesOf;
    private static int startId;

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ServiceController<? extends Service> service = service(intent);
        if (service != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service.get().onBind(intent));
            bindings.put(connection, intent.getComponent().getClassName());
        }
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        super.unbindService(connection);
        String name = bindings.remove(connection);
        if (name != null) destroyIfIdle(name);
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        // as on a device, onStartCommand runs on the main thread whichever thread started the service
        if (Looper.myLooper() == Looper.getMainLooper()) startCommand(intent);
        else new Handler(Looper.getMainLooper()).post(() -> startCommand(intent));
        return name;
    }

    private static void startCommand(Intent intent) {
        ServiceController<? extends Service> service = service(intent);
        if (service == null) return;
        started.put(intent.getComponent().getClassName(), ++startId);
        service.withIntent(intent).startCommand(0, startId);
    }

    /** The running service that the intent names, created if needed; null for another app's. */
    private static ServiceController<? extends Service> service(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) return null;
        if (servicesOf != app) {
            services.clear();
            bindings.clear();
            started.clear();
            servicesOf = app;
            // as on a device: unbindService doesn't call the connection's onServiceDisconnected
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        }
        ServiceController<? extends Service> service = services.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName(), true,
                        ServiceHost.class.getClassLoader()).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                return null;
            }
            services.put(component.getClassName(), service);
        }
        return service;
    }

    /** The service stopped itself: stopSelf with no id or its latest start's id, as on a device. */
    private static boolean stopped(Service self, int id) {
        for (Map.Entry<String, ServiceController<? extends Service>> entry : services.entrySet()) {
            if (entry.getValue().get() != self) continue;
            Integer latest = started.get(entry.getKey());
            if (id >= 0 && latest != null && latest != id) return false;
            started.remove(entry.getKey());
            destroyIfIdle(entry.getKey());
            return true;
        }
        return false;
    }

    /** As the system does soon after: the service, if neither started nor bound, is destroyed. */
    private static void destroyIfIdle(String name) {
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (services.get(name) != service || started.containsKey(name) || bindings.containsValue(name)) return;
            services.remove(name);
            service.destroy();
        });
    }

    /** ServiceHost's half for the services it runs: their stopSelf and stopSelfResult reach it. */
    @Implements(Service.class)
    public static class Stopping extends ShadowService {
        @RealObject
        private Service self;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            stopped(self, -1);
        }

        @Implementation
        @Override
        protected void stopSelf(int id) {
            super.stopSelf(id);
            stopped(self, id);
        }

        @Implementation
        @Override
        protected boolean stopSelfResult(int id) {
            super.stopSelfResult(id);
            return stopped(self, id);
        }
    }
}
