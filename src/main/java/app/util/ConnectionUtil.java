package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortavan.totaldominationdota.MyApplication;

public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    /**
     * True when the active network is connected. False before MyApplication.onCreate has set the
     * app context.
     */
    public static boolean isConnected() {
        Context context = MyApplication.getAppContext();
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
