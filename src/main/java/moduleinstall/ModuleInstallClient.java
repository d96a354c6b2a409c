/*
 * Binds to the module-install service. It gives its base client the service interface descriptor,
 * the start action, the required features, the local-service and account flags, and a minimum APK
 * version. It also turns the bound IBinder into a service interface. BaseClient drives the
 * connection, and this class only answers its queries.
 */
package moduleinstall;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import callbacks.ConnectionCallbacks;
import callbacks.ConnectionFailedListener;
import client.BaseClient;
import client.ClientSettings;
import features.Feature;
import featuresets.FeatureHolder;

public final class ModuleInstallClient extends BaseClient {
    protected ModuleInstallClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionCallbacks callbacks, ConnectionFailedListener connectionFailedListener) {
        // The settings, callbacks and failure listener are forwarded unchanged, together with a
        // fixed integer.
        super(context, looper, 308, clientSettings, callbacks, connectionFailedListener);
    }

    @Override
    public final Feature[] getRequiredFeatures() {
        return FeatureHolder.REQUIRED_FEATURES;
    }

    @Override
    protected final String getServiceInterfaceName() {
        // Must match the descriptor passed to queryLocalInterface in createServiceInterface, or a
        // same-process binder would not be recognised.
        return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
    }

    @Override
    protected final String getServiceAction() {
        return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
    }

    @Override
    protected final boolean usesLocalService() {
        return true;
    }

    @Override
    public final boolean requiresAccountInfo() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 17895000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null instead of a wrapper around nothing.
        if (iBinder == null) {
            return null;
        }
        // In the same process, queryLocalInterface returns the implementation itself, which is
        // used directly. Across processes it returns null, and the binder is wrapped in a new
        // ModuleInstallService proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
        return queryLocalInterface instanceof ModuleInstallService ? (ModuleInstallService) queryLocalInterface : new ModuleInstallService(iBinder);
    }
}
