package com.obmevio.freeringtone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ritonbes.malayalamtone.R;

/**
 * Covers a list while it loads, or when it has nothing to show: a spinner, or a message with a
 * retry button and a "library" button.
 */
public class LoadingLayout extends FrameLayout {
    private final View progress;
    private final View emptyView;
    private final View retryButton;
    private final View libraryButton;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this, true);
        progress = findViewById(R.id.loadingProgress);
        emptyView = findViewById(R.id.emptyView);
        retryButton = findViewById(R.id.retryButton);
        libraryButton = findViewById(R.id.libraryButton);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    /**
     * Shows the empty state with its retry button. The flag adds the library button, so an
     * offline catalogue can still lead to the songs on the device.
     */
    public void setEmpty(boolean showLibrary) {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        libraryButton.setVisibility(showLibrary ? VISIBLE : GONE);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setOnLibraryClickListener(View.OnClickListener listener) {
        libraryButton.setOnClickListener(listener);
    }
}
