/*
 * Serves as the process-wide application object. onCreate stores the instance in a static field,
 * builds the shared services in bootstrap, then installs a default font through ViewPump. Other
 * code reaches preferences, the request dispatcher, the user service, the connectivity manager and
 * the rest through getInstance and the getters, and the setters can swap single instances. A
 * registered lifecycle listener forwards app foreground and background transitions to the user
 * service and the connectivity manager. Most getters return null until bootstrap has run.
 */
package io.greenhouse.recruiting;

import android.app.Activity;
import android.content.Intent;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.iid.InstanceID;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.greenhouse.recruiting.api.RequestDispatcher;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.auth.account.GreenhouseAccountUtil;
import io.greenhouse.recruiting.debug.DevelopmentHelpers;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.network.NetworkConnectivityManager;
import io.greenhouse.recruiting.routing.ActivityRouter;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.FontUtil;
import io.greenhouse.recruiting.utils.GreenhouseGoogleClient;
import io.greenhouse.recruiting.utils.Preferences;

import java.io.File;

public class GreenhouseApplication extends MultiDexApplication {

    /**
     * Set in onCreate before bootstrap, so getInstance returns null only before the platform has
     * created the application.
     */
    protected static GreenhouseApplication INSTANCE;

    private Environment environment;
    private Preferences preferences;
    private GreenhouseGoogleClient googleClient;

    protected RequestDispatcher requestDispatcher;
    private UserService userService;

    private NetworkConnectivityManager networkConnectivityManager;
    private GreenhouseAccountUtil accountUtil;
    private String instanceID;
    private File cacheDirectory;

    private AppLifecycleManager lifecycleManager;

    /**
     * Evaluates to io.greenhouse.recruiting.fileprovider, and being public and not final, any code
     * can reassign it.
     */
    public static String PROVIDER_NAME = BuildConfig.APPLICATION_ID + ".fileprovider";

    private void createAppLifecycleManager() {
        lifecycleManager = AppLifecycleManager.getInstance(this);
        registerLifecycleCallbacks();
    }

    /**
     * configEnvironment runs before createAppLifecycleManager, so the services the lifecycle
     * listener forwards to already exist once it is registered; cacheDirectory is filled last.
     */
    public void bootstrap() {
        instanceID = InstanceID.getInstance(getApplicationContext()).getId();
        googleClient = new GreenhouseGoogleClient(this);
        configEnvironment();
        DevelopmentHelpers.setupDevelopmentTasks();
        AnalyticsUtil.initialize(this);
        createAppLifecycleManager();
        cacheDirectory = getFilesDir();
    }

    /**
     * Preferences is built first because Environment is constructed from it. Calling this again
     * replaces all six objects, discarding any that were set through the setters.
     */
    public void configEnvironment() {
        preferences = new Preferences(this);
        requestDispatcher = new RequestDispatcher(this);
        environment = new Environment(preferences);

        accountUtil = new GreenhouseAccountUtil(getApplicationContext());
        userService = new UserService(this);
        networkConnectivityManager = new NetworkConnectivityManager(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before bootstrap so code run during bootstrap can already reach the application
        // through getInstance.
        INSTANCE = this;
        bootstrap();

        // Builds a Calligraphy interceptor whose default font path comes from FontUtil and whose
        // per-view font attribute is R.attr.fontPath.
        CalligraphyInterceptor calligraphyInterceptor = new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath(new FontUtil(this).getRegularFontPath())
                .setFontAttrId(R.attr.fontPath)
                .build());

        // Registers the interceptor globally with ViewPump so inflated views pick up the default
        // font.
        ViewPump.init(ViewPump.builder().addInterceptor(calligraphyInterceptor).build());


        ApplicationHelper.enableDebugging();
    }

    /**
     * Starts MainDispatcherActivity as the root of a fresh task; a null navigation, or one that is
     * not web, starts it directly.
     */
    public void startMainActivity(Navigation navigation) {
        Intent intent = new Intent(getApplicationContext(), MainDispatcherActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // removes the task's existing activities first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (navigation != null && navigation.isWeb()) {
            ActivityRouter router = new ActivityRouter(this);
            // For web navigation the prepared intent is handed to the router together with the
            // navigation instead of being started here.
            router.startRescueScreenActivity(navigation, intent);
        } else {
            startActivity(intent);
        }
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public static GreenhouseApplication getInstance() {
        return INSTANCE;
    }

    /**
     * The anonymous listener reads userService and networkConnectivityManager at each callback, so
     * instances swapped in later through the setters receive the transitions.
     */
    private void registerLifecycleCallbacks() {
        lifecycleManager.registerListener(new AppLifecycleManager.Listener() {
            @Override
            public void onBecameForeground(Activity activity) {
                userService.onForeground();
                networkConnectivityManager.onForeground();
            }

            @Override
            public void onBecameBackground(Activity activity) {
                userService.onBackground();
                networkConnectivityManager.onBackground();
            }
        });
    }

    /**
     * Builds a new router on each call, and none is cached.
     */
    public ActivityRouter getActivityRouter() {
        return new ActivityRouter(this);
    }

    /**
     * Returns the getFilesDir() directory captured in bootstrap, or null before bootstrap has run.
     */
    public File getCacheDirectory() {
        return cacheDirectory;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public GreenhouseGoogleClient getGoogleClient() {
        return googleClient;
    }

    public GreenhouseAccountUtil getGreenhouseAccountUtil() {
        return accountUtil;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public NetworkConnectivityManager getNetworkConnectivityManager() {
        return networkConnectivityManager;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public RequestDispatcher getRequestDispatcher() {
        return requestDispatcher;
    }

    public UserService getUserService() {
        return userService;
    }

    /**
     * Delegates to lifecycleManager, which exists only after bootstrap, so calling earlier throws
     * NullPointerException.
     */
    public boolean isInBackground() {
        return lifecycleManager.isInBackground();
    }

    public boolean isInForeground() {
        return !isInBackground();
    }

    /**
     * Each setter replaces one shared instance without rebuilding the others created alongside it
     * in configEnvironment.
     */
    public void setNetworkConnectivityManager(NetworkConnectivityManager manager) {
        this.networkConnectivityManager = manager;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public void setRequestDispatcher(RequestDispatcher dispatcher) {
        this.requestDispatcher = dispatcher;
    }

    public void setUserService(UserService service) {
        this.userService = service;
    }
}
