/*
 * Keeps one Toast built from the first context passed to getInstance. Each message replaces that
 * toast's text and shows it again, so every call reuses the same Toast object.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {



    public static ToastHelper instance;

    private Toast toast;


    private ToastHelper(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

    }


    public static ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    public boolean showToast(String message)
    {
        toast.setText(message);
        toast.show();
        return true;
    }


}
