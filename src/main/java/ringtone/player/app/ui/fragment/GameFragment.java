package ringtone.player.app.ui.fragment;

import com.ritonbes.malayalamtone.R;

/**
 * The drawer's "Game" screen: the same promo list under its own title.
 */
public class GameFragment extends MoreAppFragment {

    public GameFragment() {
    }

    @Override
    protected int getTitleRes() {
        return R.string.nav_game;
    }
}
