/*
 * Shows the player's current queue in a list. The songs list is created once and handed to
 * QueueAdapter, then refilled in place when songViewModel.loadQueue calls back, so the adapter
 * keeps seeing the same instance. The binding's empty and buffering flags follow the loaded queue
 * and the playback state. Tapping a row's root view sends that position to the player.
 */
package com.obmevio.freeringtone.ui.activity;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.model.Song;

import app.callback.SongsCallback2;
import app.ringtone.player.listener.click.ClickListener;
import ringtone.player.app.databinding.ActivityQueueBinding;
import ringtone.player.app.ui.adapter.queue.QueueAdapter;

import java.util.ArrayList;
import java.util.List;

public class QueueActivity extends PlayerBaseActivity {

    ActivityQueueBinding binding;

    /**
     * The adapter holds this exact list, so updates must clear and refill it rather than assign a
     * new list.
     */
    private List<Song> songs;
    private QueueAdapter songAdapter;

    /**
     * set up recycleView list item
     */
    private void setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        songs = new ArrayList<>();
        songAdapter = new QueueAdapter(this, songs,
                new ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only clicks on the row's root view count; other child views are ignored
                        // here.
                        if (view.getId() == R.id.root) {
                            sendItemClick(position);
                            // Redraws every row right after the click is sent.
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                });
        binding.recyclerView.setAdapter(songAdapter);

        // Attaches the adapter's ItemTouchHelper to the list.
        songAdapter.getTouchHelper().attachToRecyclerView(binding.recyclerView);

        songViewModel.loadQueue(new SongsCallback2() {
            @Override
            public void onSongsLoaded(List<Song> songList) {
                songs.clear();
                // A null or empty queue shows the empty state, and the list is cleared before
                // refilling in both cases.
                if (songList != null && songList.size() > 0) {
                    songs.addAll(songList);
                    binding.setEmpty(false);
                } else {
                    binding.setEmpty(true);
                }

                songAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPlayerResume() {
        super.onPlayerResume();
        // Redraws every queue row when the player resumes.
        songAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_queue);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setupRecyclerView();
        setTitle(R.string.my_queue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding after the base class has finished destroying the activity.
        binding.unbind();
    }

    @Override
    void onMetadataChanged(MediaMetadataCompat metadata) {

    }

    @Override
    protected void onLaunchIntent() {

    }

    @Override
    void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Buffering shows only for STATE_BUFFERING; a null state clears the flag.
        if (state != null) {
            binding.setBuffering(state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        } else {
            binding.setBuffering(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
