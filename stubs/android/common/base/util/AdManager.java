// Replaces the maker's SDK ad manager: no ads are shown, so every request reports at once that none was.
package common.base.util;

public class AdManager {

    public interface AdCallback {
        void onFinished(boolean shown);
    }

    public void showInterstitial(AdCallback callback) {
        callback.onFinished(false);
    }

    public void showSplashInterstitial(AdCallback callback) {
        callback.onFinished(false);
    }
}
