package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. The fragments cast their activity to it to set their own toolbar
 * as the action bar (setSupportActionBar / getSupportActionBar, inherited).
 */
public abstract class ToolbarHost extends AppCompatActivity {
}
