/*
 * Defines the billing service's binder calls. Each call takes an API version and the caller's
 * package name, and the Bundle calls reply with RESPONSE_CODE, DEBUG_MESSAGE and data. Stub
 * registers itself under DESCRIPTOR so that asInterface can find it again through
 * queryLocalInterface.
 */
package services.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the store's billing service, with the calls the billing client makes.
 * Replies are bundles holding RESPONSE_CODE, DEBUG_MESSAGE and the call's data.
 */
public interface RemoteInterface extends IInterface {

    /**
     * The key under which a Stub registers itself and under which asInterface looks it up.
     */
    String DESCRIPTOR = "services.remote.RemoteInterface";

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * The requested SKUs travel inside skusBundle.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
            String developerPayload, Bundle extraParams) throws RemoteException;

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
            String newSku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken,
            Bundle extraParams) throws RemoteException;

    /**
     * Base of a service living in this process; asInterface hands out such a local service.
     */
    abstract class Stub extends Binder implements RemoteInterface {

        /**
         * Registering here is what lets queryLocalInterface later return this object from its own
         * binder.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null.
         */
        public static RemoteInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Only an implementation in the same process is returned; for a binder from another
            // process, queryLocalInterface finds nothing and null is returned, because no proxy is
            // built.
            return local instanceof RemoteInterface ? (RemoteInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
