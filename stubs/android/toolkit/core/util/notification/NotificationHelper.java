// Replaces the maker's SDK notification helper: posts a push message as a notification that opens a screen.
package toolkit.core.util.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import creactivetoolsever.bananaone.data.model.MessageBot;

public final class NotificationHelper {
    private static final String CHANNEL_ID = "messages";

    private NotificationHelper() {
    }

    /**
     * A tap opens the given screen with the message itself under the extra "MessageData".
     */
    public static void showNotification(Context context, MessageBot messageBot, Class<? extends Activity> activity) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Each message gets its own id, so it neither replaces an earlier notification nor
        // takes over its intent.
        int id = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MessageData", messageBot);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(messageBot.getTitle())
                .setContentText(messageBot.getMessage())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
