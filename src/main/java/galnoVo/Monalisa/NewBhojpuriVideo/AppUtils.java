/*
 * Static helpers for the current time in milliseconds, for whether the device has a connected
 * active network, for a one-button no-network alert, for dp-to-pixel conversion, and for one
 * shared loading dialog. showProgress, hideProgress and cleanUp all work on the same static field,
 * so at most one dialog from here is tracked at a time.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

/**
 * Shared helpers: request time, network state, and the progress dialog that ServerRequest shows
 * while a request with requestLoading runs.
 */
public class AppUtils {

    /**
     * Shared by every caller: showProgress replaces it, hideProgress only dismisses it, and
     * cleanUp also drops the reference.
     */
    private static ProgressDialog progressDialog;

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static void showNoNetworkDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No network")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    static void showProgress(Context context) {
        // Any earlier dialog is dismissed first, so a second request does not leave the first
        // dialog on screen with nothing left to close it.
        hideProgress();
        progressDialog = ProgressDialog.show(context, null, "Loading...");
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void cleanUp() {
        hideProgress();
        progressDialog = null;
    }

    public static float dpToPx(int dp, Context context) {
        // Scales by the display density. For example, 8 dp at density 2.0 gives 16.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
