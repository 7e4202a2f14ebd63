// Stand-in for the support library's MultiDex (android.support.multidex.MultiDex): not the library.
// On API 21+ the runtime loads every dex file of the APK itself, so there is nothing to install; it only logs.
package android.support.multidex;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
        Log.i("MultiDex", "install: API " + Build.VERSION.SDK_INT + " loads secondary dex files itself, nothing to install");
    }
}
