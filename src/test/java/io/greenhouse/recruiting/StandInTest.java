package io.greenhouse.recruiting;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.utils.JsonUtil;
import standin.StandInServer;

/** Base of the tests that run the app's jobs against the stand-in server, started for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected static StandInServer server;
	protected GreenhouseApplication app;

	@BeforeClass
	public static void startServer() throws IOException {
		server = StandInServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		app = (GreenhouseApplication) RuntimeEnvironment.getApplication();
		app.getPreferences().setAuthUrl(server.url());
	}

	/** Signs in through the app's UserService with a session the stand-in hands out, skipping the sign-in screens. */
	protected void signIn(String email) throws Exception {
		Session session = JsonUtil.JSON_MAPPER.treeToValue(server.state().signIn(email), Session.class);
		app.getUserService().createSession(session);
	}
}
