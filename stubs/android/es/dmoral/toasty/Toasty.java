// Replaces Toasty (es.dmoral.toasty, not served here): a toast drawn as an orange rounded label.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public final class Toasty {
    private static final int WARNING_COLOR = Color.parseColor("#FFA900");

    private Toasty() {
    }

    public static Toast warning(Context context, int message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(WARNING_COLOR);
        background.setCornerRadius(24 * density);
        // Text only: Toasty's warning toast also shows a warning icon beside the text.
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        view.setBackground(background);
        toast.setView(view);
        return toast;
    }
}
