/*
 * Static helpers that show a toast or an AlertDialog for a given context. The confirm dialogs call
 * the listener only when the positive button is pressed; the negative button and cancelling just
 * close the dialog.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * Callback for the positive button of a confirm dialog, run on the main thread as button
     * clicks are.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessageDialog(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }

    public static void showConfirmDialog(Context context, String title, CharSequence message,
                                         String positive, String negative, final ConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(negative, null).show();
    }

    public static void showSpannedConfirmDialog(Context context, String title, CharSequence message,
                                                String positive, String negative, ConfirmListener listener) {
        // The message is a CharSequence, so styled text keeps its spans in the same dialog.
        showConfirmDialog(context, title, message, positive, negative, listener);
    }
}
