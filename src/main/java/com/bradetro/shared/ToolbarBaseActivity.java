/*
 * Serves as a base activity that shows the layout a subclass names through getLayoutResource and,
 * if the layout contains a toolbar view, installs it as the support action bar. onCreate runs
 * setContentView, then initViews, then configureToolbar in that order, so the toolbar is found
 * only after the layout exists.
 */
package com.bradetro.shared;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public abstract class ToolbarBaseActivity extends AppCompatActivity {


    // The content view of the activity
    private LinearLayout contentView = null;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageButton mBackButton;
    private ImageButton mNavButton;
    private ImageButton mMenuAbout;
    private ImageButton mMenuLogout;
    private ImageButton mMenuMyAccount;
    private TextView mMenuUserName;
    private TextView mMenuMyFilm;
    private TextView mMenuVideoAI;
    private TextView mMenuAddBradetro;
    private TextView mMenuChangeWifi;
    private TextView mMenuSmartConnection;
    private TextView mMenuConnectSmartDevice;
    private TextView mMenuUpgradeCloudNVR;

    /**
     * This field is not set in this class. Subclasses assign and use it.
     */
    protected DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        initViews();
        configureToolbar();
    }

    private void configureToolbar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    /**
     * A subclass that overrides this method must call super for the toolbar to be found. If the
     * layout has no toolbar id, mToolbar stays null and configureToolbar skips it.
     */
    public void initViews() {
        mToolbar = findViewById(com.bradetro.R.id.toolbar);
    }

    protected abstract int getLayoutResource();

    /**
     * getSupportActionBar is non-null only after configureToolbar installed a toolbar, so this
     * method expects a layout that has one.
     */
    public void hideToolbar() {
        getSupportActionBar().hide();
    }
}
