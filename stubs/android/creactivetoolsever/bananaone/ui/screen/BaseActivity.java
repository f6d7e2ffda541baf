// Replaces the maker's SDK base screen: gives subclasses the context, the ad manager and the permission helper.
package creactivetoolsever.bananaone.ui.screen;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import common.base.util.AdManager;

public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected AdManager adManager;
    protected PermissionHelper permissionHelper;

    /**
     * The fields are set before super.onCreate, so fragments restored there can use them too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        adManager = new AdManager();
        permissionHelper = new PermissionHelper(this);
        super.onCreate(savedInstanceState);
    }
}
