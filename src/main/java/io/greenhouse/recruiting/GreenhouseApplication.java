package io.greenhouse.recruiting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import e1.b_2;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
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
import java.util.ArrayList;

import p.h_2;

import w4.a_2;
import w4.d_2;
import w4.e_2;

/**
 * Holds the shared services; onCreate publishes this object in INSTANCE and then builds them in
 * bootstrap.
 */
public class GreenhouseApplication extends b_2 {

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
     * Evaluates to "io.greenhouse.recruiting.fileprovider".
     */
    public static String PROVIDER_NAME = BuildConfig.APPLICATION_ID + ".fileprovider";

    private void createAppLifecycleManager() {
        lifecycleManager = AppLifecycleManager.getInstance(this);
        registerLifecycleCallbacks();
    }

    public void bootstrap() {
        // Obtain the default (empty-named) instance id provider, creating it on first use.
        a_2 instanceIdProvider;
        // Locking on a_2.class makes the static c_3 check-and-set and the map lookup-then-put one
        // step, so two threads cannot both create the "" entry.
        synchronized (a_2.class) {
            Context context = getApplicationContext();
            if (a_2.c_3 == null) {
                new StringBuilder(String.valueOf(context.getPackageName()).length() + 73);
                a_2.c_3 = new e_2(context);
                new d_2();
            }
            int versionCode = 0;
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                new StringBuilder(String.valueOf(e).length() + 38);
            }
            Integer.toString(versionCode);
            h_2 providers = a_2.b;
            instanceIdProvider = (a_2) providers.getOrDefault("", null);
            if (instanceIdProvider == null) {
                instanceIdProvider = new a_2(context, "");
                providers.put("", instanceIdProvider);
            }
        }
        instanceID = instanceIdProvider.a();
        googleClient = new GreenhouseGoogleClient(this);
        // Must run before createAppLifecycleManager. The listener registered there calls
        // userService and networkConnectivityManager, which are null until configEnvironment
        // creates them.
        configEnvironment();
        DevelopmentHelpers.setupDevelopmentTasks();
        AnalyticsUtil.initialize(this);
        createAppLifecycleManager();
        // This is getFilesDir(), not the platform cache dir. It stays null until bootstrap
        // finishes.
        cacheDirectory = getFilesDir();
    }

    public void configEnvironment() {
        // Preferences comes first because Environment is built from it. Each call rebuilds all six
        // objects and discards anything set through the setters.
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
        // Assigned before bootstrap(), so getInstance() already returns this object while the
        // services are being built.
        INSTANCE = this;
        bootstrap();

        CalligraphyInterceptor cal = new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath(new FontUtil(this).getRegularFontPath())
                .setFontAttrId(R.attr.fontPath)
                .build());

        x7.e_2.a_2 aVar = new x7.e_2.a_2();
        ArrayList interceptors = aVar.a;
        interceptors.add(cal);

        x7.e_2.e = new x7.e_2(b8.h_2.I(interceptors), aVar.b, aVar.c);


        ApplicationHelper.enableDebugging();
    }

    public void startMainActivity(Navigation tempNavigation) {
        Intent intent = new Intent(getApplicationContext(), MainDispatcherActivity.class);
        // NEW_TASK lets a non-activity context start the activity. CLEAR_TASK drops the existing
        // task, so MainDispatcherActivity becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A null or non-web navigation starts the dispatcher directly. A web navigation hands the
        // intent to the router instead.
        if (tempNavigation != null && tempNavigation.isWeb()) {
            ActivityRouter router = new ActivityRouter(this);
            router.startRescueScreenActivity(tempNavigation, intent);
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

    private void registerLifecycleCallbacks() {
        // Fields are read when each event fires, so services replaced through the setters receive
        // later events.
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

    public ActivityRouter getActivityRouter() {
        // A new router is built on every call; none is cached.
        return new ActivityRouter(this);
    }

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
     * lifecycleManager is null until bootstrap calls createAppLifecycleManager, so calling this
     * earlier throws NullPointerException.
     */
    public boolean isInBackground() {
        return lifecycleManager.isInBackground();
    }

    /**
     * Defined only as the negation of isInBackground; there is no third state.
     */
    public boolean isInForeground() {
        return !isInBackground();
    }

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
