package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface through which a custom tabs service reports back to its client.
 */
public interface CustomTabsCallback extends IInterface {

    /**
     * asBinder returns the stub itself, so this object is the binder handed across.
     */
    abstract class Stub extends Binder implements CustomTabsCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
