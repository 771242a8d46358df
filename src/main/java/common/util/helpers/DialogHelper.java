package common.util.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class DialogHelper {

    /**
     * Shows an alert. A null title or negative text leaves that part out. A button whose intent is
     * not null starts it; either button closes the alert.
     */
    public static void showDialog(final Activity activity, String title, String message,
            String positive, String negative, final Intent positiveIntent, final Intent negativeIntent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, startOnClick(activity, positiveIntent));
        if (negative != null) {
            builder.setNegativeButton(negative, startOnClick(activity, negativeIntent));
        }
        builder.show();
    }

    private static DialogInterface.OnClickListener startOnClick(final Activity activity, final Intent intent) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
        };
    }
}
