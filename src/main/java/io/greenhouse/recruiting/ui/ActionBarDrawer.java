package io.greenhouse.recruiting.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.utils.ViewUtil;

/**
 * This is a helper class to manage the ActionBar side drawer navigation.
 */
public class ActionBarDrawer {

  /**
   * The drawer ids must match the positions in drawerItems. ArrayAdapter reports an item's
   * position as its id.
   */
  static final String TAG = ActionBarDrawer.class.getName();

  private static final int LOGOUT_DRAWER_ITEM_ID = 0;
  private static final int SETTINGS_DRAWER_ITEM_ID = 1;

  private final AppCompatActivity activity;

  /**
   * the drawer containing the list of action bar side drawer items.
   */
  private final DrawerLayout drawerLayout;

  /**
   * the back drawer items.
   */
  private ArrayAdapter<String> drawerItemsAdapter;

  /**
   * ActionBarDrawerToggle indicates the presence of Navigation Drawer in the action bar.
   */
  private ActionBarDrawerToggle actionBarDrawerToggle;

  public ActionBarDrawer(AppCompatActivity activity,
      final DrawerLayout drawerLayout, ListView leftDrawerView) {

    // Both fields are set before the configure steps, because those steps and the toggle read
    // this.activity and drawerLayout.
    this.activity = activity;
    this.drawerLayout = drawerLayout;

    configureActionBar();
    configureDrawerItems(activity, leftDrawerView);

    // The toggle is created last, after the drawer items are in place.
    createActionBarDrawerToggle(drawerLayout);
  }


  private void configureActionBar() {
    final ActionBar
        actionBar = this.activity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }
  }

  /**
   * Sets up the drawer item array list and related components.
   */
  private void configureDrawerItems(final Activity activity, ListView leftDrawerView) {
    // The items that will display in the back drawer
    final String[] drawerItems = {
        activity.getString(R.string.drawer_label_logout),
        activity.getString(R.string.drawer_label_settings),
    };

    drawerItemsAdapter = new ArrayAdapter<String>(activity,
        android.R.layout.simple_selectable_list_item,
        drawerItems);

    leftDrawerView.setAdapter(drawerItemsAdapter);
    // Row children are kept from taking focus, so a click reaches the list row and its item click
    // listener.
    leftDrawerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    leftDrawerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent,
          View view,
          int position,
          long id) {
        // Perform actions based on selected drawer item
        switch ((int) id) {
          // The user is signed out before the activity finishes.
          case LOGOUT_DRAWER_ITEM_ID:
            ((GreenhouseApplication) activity.getApplication())
                .getUserService().signout();
            activity.finish();
            break;

          case SETTINGS_DRAWER_ITEM_ID:
            ViewUtil.startActivityWithTransition(activity,
                new Intent(activity, SettingsActivity.class));
            break;
          // Unknown positions are ignored.
          default:
            break;
        }
      }
    });
  }

  /**
   * Creates the toggle that shows the drawer indicator in the action bar, keeps it in sync with
   * the drawer state and registers it as a listener on the drawer layout.
   */
  private void createActionBarDrawerToggle(DrawerLayout drawerLayout) {
    // The closed and opened handlers mirror each other: super sets the closed or open state. Both
    // then refresh the options menu so it reflects the drawer state.
    actionBarDrawerToggle = new ActionBarDrawerToggle(this.activity, drawerLayout,
        R.string.drawer_open, R.string.drawer_close) {

      /**
       * Configures the drawer and action bar when it is closed.
       */
      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // refresh the options menu
        ActionBarDrawer.this.activity.invalidateOptionsMenu();
      }

      /**
       * Configures the drawer and action bar when it is opened.
       */
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // refresh the options menu
        ActionBarDrawer.this.activity.invalidateOptionsMenu();
      }
    };

    // lockDrawer later repeats this call with false.
    actionBarDrawerToggle.setDrawerIndicatorEnabled(true);

    if (actionBarDrawerToggle != null) {
      // The listener list is created on first use. Calling this method twice would register the
      // toggle twice.
      drawerLayout.addDrawerListener(actionBarDrawerToggle);
    }
  }

  /**
   * Lock the ActionBar Drawer from being able to slide in.
   */
  public void lockDrawer() {
    actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
    // After this, isDrawerLockedAndClosed is true and the Up button finishes the activity.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  public void onConfigurationChanged(Configuration newConfig) {
    if (null != actionBarDrawerToggle) {
      // Pass any configuration change to the drawer toggles.
      actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
  }

  public boolean onOptionsItemSelected(MenuItem item) {

    final int itemId = item.getItemId();
    // The locked check comes before the toggle checks, so a locked drawer never hands Up to the
    // toggle.
    if (itemId == android.R.id.home && isDrawerLockedAndClosed()) {
      // When the drawer is locked, the Up button finishes this activity.
      activity.supportFinishAfterTransition();
      return true;
    } else if (null == actionBarDrawerToggle) {
      return false;
    } else if (itemId == android.R.id.home && actionBarDrawerToggle.isDrawerIndicatorEnabled()) {
      actionBarDrawerToggle.onOptionsItemSelected(item);
      return true;
    } else {
      return false;
    }
  }

  public void onPostCreate(Bundle savedInstanceState) {
    if (null == actionBarDrawerToggle) {
      return;
    }
    // This is the same syncState() call made on configuration change. It is meant to run from the
    // activity's onPostCreate.
    actionBarDrawerToggle.syncState();
  }

  public boolean isDrawerLockedAndClosed() {
    // This is true only when the start edge reports LOCK_MODE_LOCKED_CLOSED, as lockDrawer sets
    // it.
    return drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
  }
}
