/*
 * Callback for a row tap, given the tapped view and the row's position.
 */
package app.ringtone.player.listener.click;

import android.view.View;

public interface ClickListener {
    void onItemClick(View view, int position);
}
