/*
 * Base for the app's activities: each one is locked to portrait on creation, and implementing
 * AppConstants lets subclasses use the shared constants without qualifying them.
 */
package dramedex.diaryjournaltodo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dramedex.diaryjournaltodo.utils.AppConstants;

public class BaseActivity extends AppCompatActivity implements AppConstants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
