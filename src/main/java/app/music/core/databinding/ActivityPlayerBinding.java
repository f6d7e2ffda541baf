/*
 * Resolves the home screen's drawer, navigation view and player controls from one inflated root.
 * The views are grouped into nested holder objects, so callers reach them as
 * playerLayout.panel.controls. Every holder searches the same root, so each id must be unique
 * across the whole layout. Only the buffering spinner sits behind a method; every other view is a
 * public field.
 */
package app.music.core.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.PlainBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.like.LikeButton;
import com.obmevio.freeringtone.ui.widget.AlbumCoverView;
import com.obmevio.freeringtone.ui.widget.PlayPauseButton;
import com.ritonbes.malayalamtone.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Hand-written binding of R.layout.activity_home: the drawer, and the player as the generated
 * include bindings would nest it (playerLayout → panel → controls).
 */
public class ActivityPlayerBinding extends PlainBinding {
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;
    public final PlayerLayout playerLayout;

    public ActivityPlayerBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The layout's root view must itself be a DrawerLayout; any other root makes this cast
        // throw when the binding is created.
        drawerLayout = (DrawerLayout) root;
        navView = root.findViewById(R.id.navView);
        // The holders are built in one chain here: PlayerLayout makes Panel, which makes Controls,
        // each from the same root.
        playerLayout = new PlayerLayout(root);
    }

    /** The sliding layout holding the screens and the player panel. */
    public static class PlayerLayout {
        public final SlidingUpPanelLayout slidingLayout;
        public final Panel panel;

        PlayerLayout(View root) {
            slidingLayout = root.findViewById(R.id.slidingLayout);
            panel = new Panel(root);
        }
    }

    /** The player panel; dragView is its handle. */
    public static class Panel {
        public final View dragView;
        public final Controls controls;

        Panel(View root) {
            dragView = root.findViewById(R.id.dragView);
            controls = new Controls(root);
        }
    }

    /** The mini player's views. Variable buffering shows the spinner beside the title. */
    public static class Controls {
        public final TextView titleText;
        public final TextView artistText;
        public final AlbumCoverView albumArt;
        public final LikeButton likeButton;
        public final PlayPauseButton playPauseButton;
        public final ImageButton queueButton;
        public final ImageButton downButton;
        public final View expandedHeader;
        public final View collapsedHeader;
        public final ProgressBar progressBar;
        /**
         * Private, so its visibility changes only through setBuffering.
         */
        private final View bufferingProgress;

        Controls(View root) {
            titleText = root.findViewById(R.id.titleText);
            artistText = root.findViewById(R.id.artistText);
            albumArt = root.findViewById(R.id.albumArt);
            likeButton = root.findViewById(R.id.likeButton);
            // The play, queue and down buttons use ids whose names differ from their fields, so
            // search the layout by the id rather than the field name.
            playPauseButton = root.findViewById(R.id.myImageButtonPlaying);
            queueButton = root.findViewById(R.id.myImageButtonQueue);
            downButton = root.findViewById(R.id.myImageButtonDown);
            expandedHeader = root.findViewById(R.id.expandedHeader);
            collapsedHeader = root.findViewById(R.id.collapsedHeader);
            progressBar = root.findViewById(R.id.progressBar);
            bufferingProgress = root.findViewById(R.id.bufferingProgress);
        }

        public void setBuffering(boolean buffering) {
            // GONE rather than INVISIBLE, so the hidden spinner frees its space in the layout.
            bufferingProgress.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }
}
