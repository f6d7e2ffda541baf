/*
 * Handles a broadcast that carries a message. It unpacks a MessageBot from a bundle nested under
 * the extra key "MessageData" and shows a notification whose tap target depends on the message
 * type. It then prepends the message to a JSON list kept in PreferenceStore, the same list
 * MessageActivity reads through getMessages. Whatever the extras hold, the receiver ends by
 * calling IntentUtils.refreshComponent for itself.
 */
package com.obmevio.freeringtone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmevio.freeringtone.ui.activity.MainActivity;
import com.obmevio.freeringtone.ui.activity.MessageActivity;

import creactivetoolsever.bananaone.data.model.MessageBot;

import toolkit.core.util.IntentUtils;
import app.util.PreferenceStore;
import toolkit.core.util.notification.NotificationHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageCenterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getExtras() != null) {

            Bundle bundle = intent.getBundleExtra("MessageData");

            // A missing bundle or a missing parcelable skips both the notification and the save;
            // the component refresh below still runs.
            Parcelable parcelableData = bundle == null ? null : bundle.getParcelable("MessageData");
            if (parcelableData != null) {

                MessageBot messageBot = (MessageBot) parcelableData;

                // A type of 1 makes the notification open MessageActivity; every other type value
                // opens MainActivity.
                if (messageBot.getType() == 1) {
                    NotificationHelper.showNotification(context, messageBot, MessageActivity.class);
                } else {
                    NotificationHelper.showNotification(context, messageBot, MainActivity.class);
                }
                // The message is stored for both types, after its notification is shown.
                saveMessage(context, messageBot);
            }
        }

        // Sits outside the extras check, so it runs on every broadcast, including empty ones.
        IntentUtils.refreshComponent(context, MessageCenterReceiver.class);
    }

    /**
     * Reads the stored list, trims it, puts the new message at the front and writes the whole list
     * back as JSON, replacing the old value.
     */
    private void saveMessage(Context context, MessageBot messageBot) {

        Gson gson = new Gson();
        Type messageType = new TypeToken<List<MessageBot>>() {
        }.getType();

        List<MessageBot> messages = new ArrayList<>();

        String json = PreferenceStore.getInstance(context).getMessages();
        // An empty string means nothing is stored yet, so parsing is skipped and the list starts
        // empty.
        if (!json.isEmpty()) {
            List<MessageBot> data = gson.fromJson(json, messageType);
            // Gson can return null, for example when the stored text is the JSON literal null, so
            // both null and empty results leave the list empty.
            if (data != null && !data.isEmpty()) {
                messages.addAll(data);
            }
        }

        // keep at most 30 stored messages before adding the new one
        if (messages.size() > 30) {
            // Removes from the end, so the first 30 entries, the newest ones, survive. With 35
            // stored, indices 34 down to 30 go, 30 remain, and the new message makes 31; with
            // exactly 30 stored nothing is trimmed and the result is also 31.
            for (int i = messages.size() - 1; i >= 30; i--) {
                messages.remove(i);
            }
        }

        // Both branches put the message first; for an empty list, add at index 0 and a plain add
        // give the same one-element list.
        if (!messages.isEmpty()) {
            messages.add(0, messageBot);
        } else {
            messages.add(messageBot);
        }

        json = gson.toJson(messages);

        PreferenceStore.getInstance(context).saveMessages(json);
    }


}
