/*
 * Lists the messages stored as JSON in PreferenceStore and lets the user open, read and mark them.
 * onResume reloads the list into a single MessageSection and, when the intent carries a MessageBot
 * under "MessageData", opens it straight away and then clears the intent. Opening a message or
 * marking all as read changes the shared messages list in place, refreshes the adapter and writes
 * the whole list back. Back and the toolbar home button finish this screen and start MainActivity.
 */
package com.obmevio.freeringtone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ritonbes.malayalamtone.R;

import creactivetoolsever.bananaone.data.model.MessageBot;
import creactivetoolsever.bananaone.ui.screen.BaseActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import toolkit.core.ui.adapter.MessageSection;
import toolkit.core.ui.dialog.MessageDetailDialog;
import toolkit.core.util.IntentUtils;
import app.util.PreferenceStore;
import app.util.ToastHelper;

import java.lang.reflect.Type;
import java.util.List;

public class MessageActivity extends BaseActivity
        implements MessageSection.OnItemClickListener {

    private PreferenceStore messageStore;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    protected SectionedRecyclerViewAdapter messageAdapter;

    /**
     * Filled only by loadMessages; the section, the click handler and the saves all use this same
     * list instance.
     */
    private List<MessageBot> messages;

    /**
     * With no stored JSON the empty view shows and messages keeps its previous value.
     */
    private void loadMessages() {

        Gson gson = new Gson();
        Type messageType = new TypeToken<List<MessageBot>>() {
        }.getType();

        String json = messageStore.getMessages();
        if (!json.isEmpty()) {
            messages = gson.fromJson(json, messageType);

            // Old sections are dropped before adding the new one, so reloading in every onResume
            // does not stack duplicate sections.
            messageAdapter.removeAllSections();
            if (messages.size() > 0) {
                messageAdapter.addSection(new MessageSection(context, true, messages, this));
                messageAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recycleview);
        emptyView = findViewById(R.id.myLayoutNoMessage);
        // Hidden until loadMessages decides whether there is anything to show.
        emptyView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        messageAdapter = new SectionedRecyclerViewAdapter();
        recyclerView.setAdapter(messageAdapter);
    }

    /**
     * Marks every unread message as read, and refreshes and saves only when at least one changed.
     * The confirmation toast shows whenever the list is non-empty, even if nothing changed.
     */
    private void markAllAsRead() {
        if (messages != null && !messages.isEmpty()) {
            boolean needSave = false;
            for (int i = 0; i < messages.size(); i++) {
                if (!messages.get(i).isRead()) {
                    messages.get(i).setRead(true);
                    needSave = true;
                }
            }
            if (needSave) {
                messageAdapter.notifyDataSetChanged();
                saveMessages();
            }

            ToastHelper.getInstance(this).showToast(getString(R.string.mark_all_message_as_read));
        } else {
            ToastHelper.getInstance(this).showToast(getString(R.string.no_message));
        }
    }

    /**
     * Serializes the whole list and overwrites the stored value, so every change to a message
     * object must be followed by this call to persist.
     */
    private void saveMessages() {
        Gson gson = new Gson();
        String json = gson.toJson(messages);

        PreferenceStore.getInstance(context).saveMessages(json);
    }

    /**
     * Finishes this screen before starting MainActivity, so this screen is removed from the stack.
     * A bundle, when given, travels under "MessageData".
     */
    private void openMainActivity(Bundle bundle) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        if (bundle != null) {
            mainIntent.putExtra("MessageData", bundle);
        }

        finish();
        startActivity(mainIntent);
    }

    /**
     * when clicked item
     *
     * @param position int
     */
    @Override
    public void onItemClick(int position) {
        // The click position is used directly as an index into messages.
        openMessageDetail(messages.get(position), position);
    }

    @Override
    public void onBackPressed() {
        openMainActivity(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        messageStore = PreferenceStore.getInstance(this);

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_mark:
                markAllAsRead();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadMessages();

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            Parcelable parcelableData = arguments.getParcelable("MessageData");
            if (parcelableData != null) {
                openMessageDetail((MessageBot) parcelableData, 0);
            }

            setIntent(new Intent());
        }
    }

    private void openMessageDetail(MessageBot messageBot, int position) {

        if (!messageBot.isRead()) {
            // Marks the entry at position, not the passed object. For a message from the intent
            // the position is 0, which matches the receiver's newest-first order that puts a new
            // message at index 0.
            messages.get(position).setRead(true);
            messageAdapter.notifyDataSetChanged();
            saveMessages();
        }

        MessageDetailDialog messageDetail = MessageDetailDialog.newInstance(messageBot);
        messageDetail.setOnOpenListener(new MessageDetailDialog.OnOpenListener() {
            @Override
            public void onOpen(MessageBot messageBot) {

                // Only a non-empty URL is opened; otherwise the open action does nothing.
                if (messageBot.getUrl() != null && !messageBot.getUrl().isEmpty()) {

                    IntentUtils.openUrl(context, messageBot.getUrl());
                }

            }
        });
        messageDetail.show(getSupportFragmentManager(), "Message_detail");
    }
}
