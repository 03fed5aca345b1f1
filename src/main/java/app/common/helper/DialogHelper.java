/*
 * Shows an Ok/Cancel confirmation dialog and short or long toasts. Toasts share one static slot,
 * so each new toast cancels the previous one before it shows.
 */
package app.common.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import app.listener.VoidCallback;

public class DialogHelper {
    private static Toast toast;

    /**
     * The callback may be null and runs only on Ok. Either button dismisses the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, VoidCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", (dialog, which) -> {
                    if (callback!=null) {
                        callback.onTrigger();
                    }
                    dialog.dismiss();
                }).setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
        }).show();
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * On the first call toast is null, so cancel throws; that exception is printed and ignored.
     * The new toast then replaces the stored one, so only the latest toast can be cancelled next
     * time.
     */
    private static void showToast(Context context, String message, int duration) {
        try {
            toast.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            toast = Toast.makeText(context, message, duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }
}
