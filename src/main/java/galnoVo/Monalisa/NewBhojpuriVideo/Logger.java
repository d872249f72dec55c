package galnoVo.Monalisa.NewBhojpuriVideo;

import android.util.Log;

/**
 * Logs a message with the place it was called from (class, method and line), so that even an
 * empty message tells which step ran.
 */
public class Logger {

    private static final String TAG = "NewBhojpuriVideo";

    public static void e(String message) {
        // Index 0 is this method, and index 1 is the code that called Logger.e.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.e(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber() + " " + message);
    }
}
