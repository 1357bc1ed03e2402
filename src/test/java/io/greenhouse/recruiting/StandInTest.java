package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

	/** Starts a stand-in seeded with the given data, with the usual documents and images beside it. */
	protected static StandInServer startWith(ObjectNode seed) throws IOException {
		Path dir = Files.createTempDirectory("standin");
		Files.createSymbolicLink(dir.resolve("files"), Paths.get("stubs/server/files").toAbsolutePath());
		new ObjectMapper().writeValue(dir.resolve("data.json").toFile(), seed);
		return StandInServer.start(0, dir.resolve("data.json"));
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

	/** The next activity of the app's own that was started, waiting for it. */
	protected static Intent next() {
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = Host.nextStartedActivity()) != null, 10000);
		return next[0];
	}

	protected static void assertStarted(Class<?> type, Intent intent) {
		assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/** Signs in through the app's UserService with a session the stand-in hands out, skipping the sign-in screens. */
	protected void signIn(String email) throws Exception {
		Session session = JsonUtil.JSON_MAPPER.treeToValue(server.state().signIn(email), Session.class);
		app.getUserService().createSession(session);
	}
}
