/*
 * Hosts a web view fragment and a search fragment in one container and keeps exactly one of them
 * visible, switching when the search action item expands or collapses. On first creation it adds
 * both fragments, shows the web view, and on API 33 and later schedules a notification permission
 * request five seconds later. On recreation the fragments, the search text and the web page URL
 * come back from the saved bundle instead. Receivers for user refresh and connectivity events are
 * registered in onResume and removed in onPause, and connectivity events are forwarded to the web
 * view fragment. Deep links are turned into an intent for this activity through the router.
 */
package io.greenhouse.recruiting.ui.web;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.deeplinkdispatch.DeepLink;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.network.NetworkConnectivityManager;
import io.greenhouse.recruiting.routing.ActivityRouter;
import io.greenhouse.recruiting.search.QueryListeners;
import io.greenhouse.recruiting.search.SearchFragment;
import io.greenhouse.recruiting.ui.ActionBarDrawer;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.utils.Broadcaster;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.ViewUtil;

/**
 * The {@link WebViewActivity} primarily provides navigation functionality to manage the {@link
 * GreenhouseWebViewFragment}, which is a host of a {@link android.webkit.WebView}.
 *
 * Greenhouse deep links are also dispatched via this activity (see {@link
 * #createDeeplinkIntent(Context, Bundle)})
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Read in onCreate with a default of true, so intents without it keep the drawer usable; false
     * locks the drawer, which launchWebActivityFor always sets for pages it opens.
     */
    public static final String KEY_SHOW_MENU = "SHOW_MENU";
    public static final String BLANK_PAGE_URL = "about:blank";
    public static final String KEY_WEBVIEW_URL = "key_webview_url";
    /**
     * setActionBarTitle shows this extra in preference to the user greeting when it is non-empty.
     */
    public static final String KEY_WEBVIEW_TITLE = "key_webview_title";
    /**
     * Keys for putFragment and getFragment. The canonical class name prefix keeps them apart from
     * other keys in the same saved bundle.
     */
    public static final String WEB_VIEW_FRAGMENT_KEY =
            WebViewActivity.class.getCanonicalName() + ".WebViewFragment";
    public static final String SEARCH_FRAGMENT_KEY =
            WebViewActivity.class.getCanonicalName() + ".SearchFragment";
    private static final String TAG = WebViewActivity.class.getCanonicalName();
    private static final String LOG_TAG = "GHWebView";
    /**
     * Holds the web view's URL at save time; onRestoreInstanceState hands it to the fragment's
     * stashedUrl.
     */
    private static final String PREVIOUS_URL_KEY =
            WebViewActivity.class.getCanonicalName() + ".PreviousUrlKey";
    /**
     * Holds the search text at save time, so onCreateOptionsMenu can reopen and resubmit the
     * search after recreation.
     */
    private static final String SEARCH_STRING_BUNDLE_KEY =
            WebViewActivity.class.getCanonicalName() + ".searchQuery";
    /**
     * Milliseconds, so the prompt appears five seconds after first creation.
     */
    private static final long NOTIFICATION_PERMISSION_REQUEST_DELAY = 5000L;

    /**
     * Created in onCreate only on first creation; after recreation both are reassigned in
     * onRestoreInstanceState from the fragment manager.
     */
    protected SearchFragment searchFragment;
    protected GreenhouseWebViewFragment webViewFragment;

    /**
     * Bound to the main looper so the delayed permission request runs on the UI thread; onDestroy
     * clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered in a field initializer, during construction, because the activity result API
     * requires registration before the activity is started. The outcome is only logged.
     */
    private final ActivityResultLauncher<String> requestNotificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    GHLog.d(LOG_TAG, "User accepted notification permission");
                } else {
                    GHLog.d(LOG_TAG, "User denied notification permission");
                }
            });

    /**
     * Set in onResume and cleared in onDestroy; launchWebActivityFor builds its intent from it, so
     * it is only usable in between.
     */
    private Context ctx;
    /**
     * Filled only from saved state; a non-empty value makes onCreateOptionsMenu restore the
     * search.
     */
    private String currentQuery;

    /**
     * Assigned by ButterKnife.bind in onCreate, which must run before ActionBarDrawer is built
     * from them.
     */
    @BindView(R.id.hub_drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.nav_drawer) ListView drawerListView;

    private ActionBarDrawer drawer;
    private SearchView searchView;
    private NetworkConnectivityManager networkConnectivityManager;

    @DeepLink({"https://{hostname}/mobile/hub",
            "https://{hostname}/people/{candidateId}",
            "https://{hostname}/mobile/candidates/{candidateId}",
            "https://{hostname}/mobile/candidates/{candidateId}/applications/{applicationId}",
            "https://{hostname}/people/{candidateId}/applications/{applicationId}",
            "https://{hostname}/guides/{interviewKitId}/people/{candidateId}",
            "https://{hostname}/guides/{interviewKitId}/people/{candidateId}?application_id={applicationId}",
            "https://{hostname}/scorecards/{scorecardId}",
            "https://{hostname}/scorecards/{scorecardId}/edit"})
    public static Intent createDeeplinkIntent(Context caller, Bundle args) {
        // args must carry DeepLink.URI. The cast below requires the application context to be a
        // GreenhouseApplication. A link the router refuses (not a Greenhouse web URL) opens the
        // hub, as DeepLinkDispatch cannot take a null intent.
        Uri deepLinkUri = Uri.parse(args.getString(DeepLink.URI));
        ActivityRouter router =
                new ActivityRouter((GreenhouseApplication) caller.getApplicationContext());
        Intent intent = router.getWebViewActivityIntent(deepLinkUri);
        return intent != null ? intent : new Intent(caller, WebViewActivity.class);
    }
    /**
     * The menu must already be inflated with a menubar_search item whose action view is a
     * SearchView, or the cast fails. Both listeners come from QueryListeners, which onCreate
     * initializes first.
     */
    private void initializeSearchViewMenu(Menu menu) {
        SearchManager systemSearchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menubar_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(systemSearchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(QueryListeners.queryTextListener);
        searchView.setOnCloseListener(QueryListeners.searchCloseListener);

        searchView.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // Without this the SearchView keeps its default maximum width instead of spanning the
        // action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
    }

    /**
     * Registered in onResume and paired with unregisterBroadcasts in onPause, so these events only
     * reach a resumed activity. The connectivity receivers use webViewFragment, which must be
     * assigned by then.
     */
    private void registerBroadcasts() {

        Broadcaster.register(this, Broadcaster.EVENT_USER_REFRESH,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        setActionBarTitle();
                    }
                });
        Broadcaster.register(this, NetworkConnectivityManager.EVENT_CONNECTION_ESTABLISHED,
                             new BroadcastReceiver() {
                                 @Override
                                 public void onReceive(Context context, Intent intent) {
                                     GHLog.i(TAG, "Connection re-established");
                                     webViewFragment.onInternetConnectionReestablished();
                                 }
                             });
        Broadcaster.register(this, NetworkConnectivityManager.EVENT_CONNECTION_LOST,
                             new BroadcastReceiver() {
                                 @Override
                                 public void onReceive(Context context, Intent intent) {
                                     GHLog.i(TAG, "Connection lost!!");
                                     webViewFragment.onInternetConnectionLost();
                                 }
                             });

    }
    /**
     * Reached only through the delayed post in onCreate. The system prompt is launched only when
     * the permission is not yet granted.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void requestNotificationPermissionIfNeeded() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }
    /**
     * Both changes go into one transaction, so they apply together; commit is asynchronous and
     * takes effect when the fragment manager runs its pending transactions.
     */
    private void swapVisibility(Fragment fragment, Fragment hideFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(fragment);
        transaction.hide(hideFragment);
        transaction.commit();
    }
    /**
     * Removes the same three events registerBroadcasts adds.
     */
    private void unregisterBroadcasts() {

        Broadcaster.unregister(this,
                Broadcaster.EVENT_USER_REFRESH);
        Broadcaster.unregister(this,
                NetworkConnectivityManager.EVENT_CONNECTION_ESTABLISHED);
        Broadcaster.unregister(this,
                               NetworkConnectivityManager.EVENT_CONNECTION_LOST);

    }
    public void launchWebActivityFor(Navigation navigation) {
        // this.getClass() means a subclass launches another instance of itself. The new screen
        // gets no drawer menu and shows the navigation's title and URL.
        final Intent intent = new Intent(ctx, this.getClass());
        intent.putExtra(KEY_SHOW_MENU, false);
        intent.putExtra(KEY_WEBVIEW_TITLE, navigation.getWebViewTitle());
        intent.putExtra(KEY_WEBVIEW_URL, navigation.getWebViewUrl());
        ViewUtil.startActivityWithTransition(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer is built in onCreate; the check covers any call before it exists.
        if (drawer != null) {
            drawer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QueryListeners.initialize(this);
        this.setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        networkConnectivityManager =
                GreenhouseApplication.getInstance().getNetworkConnectivityManager();
        // Null only on first creation. After recreation the fragment manager restores both
        // fragments itself, so adding them here again would create duplicates.
        if (savedInstanceState == null) {
            webViewFragment = new GreenhouseWebViewFragment();
            searchFragment = new SearchFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.main_content, webViewFragment);
            // The search fragment is added last into the same container, so without the hide below
            // it would cover the web view.
            transaction.add(R.id.main_content,searchFragment);
            transaction.commit();
            // Runs a second transaction that shows the web view and hides the search fragment.
            makeWebViewVisible();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Ask for the notification permission after a short delay.
                handler.postDelayed(
                        this::requestNotificationPermissionIfNeeded,
                        NOTIFICATION_PERMISSION_REQUEST_DELAY
                );
            }
        }
        // Built on every creation, recreations included, because the drawer is not kept in the
        // saved bundle.
        drawer = new ActionBarDrawer(this, drawerLayout, drawerListView);

        if (!getIntent().getBooleanExtra(KEY_SHOW_MENU, true)) {
            drawer.lockDrawer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        initializeSearchViewMenu(menu);

        // The same item initializeSearchViewMenu set up, now given expand and collapse handling.
        MenuItem searchItem = menu.findItem(R.id.menubar_search);
        MenuItemCompat.OnActionExpandListener actionExpandListener =
                new MenuItemCompat.OnActionExpandListener(){
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        makeSearchViewVisible();
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        makeWebViewVisible();
                        return true;
                    }
                };

        // Expanding shows the search fragment and collapsing returns to the web view, so the
        // visible fragment follows the search item's state.
        MenuItemCompat.setOnActionExpandListener(searchItem, actionExpandListener);

        // After recreation, expanding the item also fires the listener above and shows the search
        // fragment; setQuery with submit true reruns the search, and clearFocus leaves the field
        // unfocused.
        if (!TextUtils.isEmpty(currentQuery)) {
            searchItem.expandActionView();
            // Restore the query text and submit it
            searchView.setQuery(currentQuery, true);
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared so launchWebActivityFor cannot use this activity after destruction.
        ctx = null;
        // A permission prompt still pending would otherwise run for this destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the receivers while paused; onResume registers them again.
        unregisterBroadcasts();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwarded to the drawer like configuration changes, guarded in the same way.
        if (drawer != null) {
            drawer.onPostCreate(savedInstanceState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate on recreation and reads back the keys written in
        // onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        webViewFragment =
                (GreenhouseWebViewFragment) fm.getFragment(savedInstanceState, WEB_VIEW_FRAGMENT_KEY);
        searchFragment = (SearchFragment) fm.getFragment(savedInstanceState, SEARCH_FRAGMENT_KEY);
        // Null when nothing was saved under this key.
        currentQuery = savedInstanceState.getString(SEARCH_STRING_BUNDLE_KEY);
        webViewFragment.stashedUrl = savedInstanceState.getString(PREVIOUS_URL_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so ctx stays valid after a pause and resume.
        ctx = this;
        registerBroadcasts();
        // Refreshed on each resume because the user refresh receiver is off while paused and may
        // have missed an update.
        setActionBarTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentManager fm = getSupportFragmentManager();
        // putFragment needs both fragments attached to this fragment manager.
        fm.putFragment(outState, WEB_VIEW_FRAGMENT_KEY, webViewFragment);
        fm.putFragment(outState, SEARCH_FRAGMENT_KEY, searchFragment);
        // The web view's URL may be null, in which case null is stored.
        outState.putString(PREVIOUS_URL_KEY, webViewFragment.getWebView().getUrl());
        // An empty string here is ignored later, because onCreateOptionsMenu uses
        // TextUtils.isEmpty.
        outState.putString(SEARCH_STRING_BUNDLE_KEY, getSearchQuery());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // False when there is no drawer or the drawer does not handle the item.
        return drawer != null && drawer.onOptionsItemSelected(item);
    }

    /**
     * The title extra wins, then a greeting, then an empty title. With no title extra and a first
     * name of Alex the title becomes "Hi Alex!"; with no user or no first name it is cleared.
     */
    public void setActionBarTitle() {
        Intent intent = getIntent();

        User user = GreenhouseApplication.getInstance().getUserService().getCurrentUser();

        String webTitle = intent.getStringExtra(KEY_WEBVIEW_TITLE);

        if (!TextUtils.isEmpty(webTitle)) {
            setTitle(webTitle);
        } else if (user != null && !TextUtils.isEmpty(user.getFirstName())) {
            setTitle("Hi " + user.getFirstName() + "!");
        } else {
            setTitle("");
        }
    }

    @Override
    public void setActivityTransitions() {
        Window window = getWindow();
        // Android requires requestFeature to be called before the content view is set.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        // Slides in from the right at constant speed; the action bar, status bar and navigation
        // bar backgrounds are excluded so they stay in place.
        Transition transition = new Slide(Gravity.RIGHT);
        transition
                .setInterpolator(new LinearInterpolator())
                .excludeTarget(R.id.action_bar_container, true)
                .excludeTarget(android.R.id.statusBarBackground, true)
                .excludeTarget(android.R.id.navigationBarBackground, true);
        window.setEnterTransition(transition);
        // Removes the window's background drawable.
        window.setBackgroundDrawable(null);
    }

    private String getSearchQuery() {
        // The search view exists only after onCreateOptionsMenu; before that the query is an empty
        // string.
        if (searchView != null) {
            return searchView.getQuery().toString();
        }
        return "";
    }

    /**
     * Adjust the visibility of the web view and search fragments, where only one can be visible at a time.
     *
     * Launches an {@link androidx.fragment.app.FragmentTransaction} to hide the WebView and show the Search
     * fragment.
     */
    public final void makeSearchViewVisible() {
        swapVisibility(searchFragment, webViewFragment);
    }

    /**
     * Inverse of makeSearchViewVisible.
     */
    public final void makeWebViewVisible() {
        swapVisibility(webViewFragment, searchFragment);
    }

    public boolean isConnectedToInternet() {
        // Depends on the manager fetched in onCreate, so it is only usable after creation.
        return networkConnectivityManager.isConnected();
    }
}
