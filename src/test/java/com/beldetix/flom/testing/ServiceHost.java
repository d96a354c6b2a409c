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
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Runs the app's own services as the system would, for a Robolectric test or run that names it in
 * {@code @Config(shadows = ServiceHost.class)}: the first bindService or startService of an app
 * service creates it (onCreate), bindService hands the caller that service's own binder, and
 * startService runs its onStartCommand. A service that stopped itself is created afresh next time.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceHost extends ShadowContextImpl {

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesOf;
    private static int startId;

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ServiceController<? extends Service> service = service(intent);
        if (service != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service.get().onBind(intent));
        }
        return super.bindService(intent, connection, flags);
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
        if (service != null) service.withIntent(intent).startCommand(0, ++startId);
    }

    /** The running service that the intent names, created if needed; null for another app's. */
    private static ServiceController<? extends Service> service(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) return null;
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
        }
        ServiceController<? extends Service> service = services.get(component.getClassName());
        if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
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
}
