/*
 * Sends push messages to MessageCenterReceiver as broadcasts and follows them through. Each one
 * posts a notification that opens MessageActivity with the message, and is stored as JSON in
 * PreferenceStore, newest first. MessageActivity then lists them with an unread dot. Its mark menu
 * item makes all of them read, and a row's dialog opens that message's link as a view intent.
 */
package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obmevio.freeringtone.receiver.MessageCenterReceiver;
import com.ritonbes.malayalamtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.util.PreferenceStore;
import creactivetoolsever.bananaone.data.model.MessageBot;

// Push broadcast -> notification + stored newest first; the list, mark all read, detail and its link
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The message goes inside a Bundle that is itself the "MessageData" extra, holding the
     * parcelable under the same key.
     */
    private void push(MessageBot message) {
        Bundle data = new Bundle();
        data.putParcelable("MessageData", message);
        app.sendBroadcast(new Intent(app, MessageCenterReceiver.class).putExtra("MessageData", data));
        // Idling delivers the broadcast before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads back what the receiver stored, as an array in stored order.
     */
    private MessageBot[] stored() {
        return new Gson().fromJson(PreferenceStore.getInstance(app).getMessages(), MessageBot[].class);
    }

    @Test
    public void pushedMessagesAreNotifiedListedReadAndOpened() throws Exception {
        StartTest.prepare();
        // a broadcast with other extras is no message
        app.sendBroadcast(new Intent(app, MessageCenterReceiver.class).putExtra("other", 1));
        shadowOf(Looper.getMainLooper()).idle();
        push(new MessageBot(1, "Old news", "first", "https://example.com/old", 1000));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The shadow keeps the notification's content intent, so its target and extra can be
        // checked without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Old news", ((MessageBot) open.getParcelableExtra("MessageData")).getTitle());
        push(new MessageBot(0, "New song", "second", "", 2000));
        // The later message comes first in storage, so stored()[0] is the newest.
        assertEquals("New song", stored()[0].getTitle());

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        assertEquals(Arrays.asList("New song", "second", "\u25cf", "Old news", "first", "\u25cf"), StartTest.texts(list));
        shadowOf(activity).clickMenuItem(R.id.action_mark);
        shadowOf(Looper.getMainLooper()).idle();
        // After marking, the dots are gone from the list and both stored messages are read.
        assertEquals(Arrays.asList("New song", "second", "Old news", "first"), StartTest.texts(list));
        assertTrue(stored()[0].isRead() && stored()[1].isRead());

        // Child 1 is the second row, Old news, the message with a link; its dialog's positive
        // button opens that link.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/old", view.getDataString());
    }
}
