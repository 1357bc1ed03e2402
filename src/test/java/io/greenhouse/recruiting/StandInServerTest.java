/*
 * Checks the server's sign-in and job-listing rules through the app's own UserApi and JobsApi;
 * await turns each asynchronous promise into a plain value by idling the app's loop until a
 * callback has run.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.greenhouse.recruiting.api.JobsApi;
import io.greenhouse.recruiting.api.UserApi;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.models.jobs.Job;

/** The stand-in server's rules, through the app's own API classes. */
public class StandInServerTest extends StandInTest {
	@Test
	public void signInChecksThePasswordAndHandsOutTheStandInAsApi() throws Exception {
		// A correct password gives a JSON session whose base_api_url is this server's address, so
		// the app's later API calls come back here.
		Object session = await(new UserApi(app.getEnvironment()).basicSignIn("pat@acme.example", "hire-me-101"));
		assertEquals(server.url(), ((JSONObject) session).getString("base_api_url"));
		assertNotNull(((JSONObject) session).getString("auth_token"));

		// A wrong password fails the promise, and await hands back that exception, so the test
		// checks its type instead of catching it.
		Object refused = await(new UserApi(app.getEnvironment()).basicSignIn("pat@acme.example", "wrong"));
		assertTrue(String.valueOf(refused), refused instanceof Exception);
	}

	@Test
	public void jobsPageAndFilterBySearch() throws Exception {
		signIn("pat@acme.example");
		assertEquals(30, ((List<?>) await(new JobsApi().getJobs(1, 30, null))).size());
		// With no search, 30 on page 1 and 6 on page 2 means the seed holds 36 jobs.
		assertEquals(6, ((List<?>) await(new JobsApi().getJobs(2, 30, null))).size());
		List<?> found = (List<?>) await(new JobsApi().getJobs(1, 30, "ANDROID"));
		assertEquals(1, found.size());
		assertTrue(((Job) found.get(0)).getName().toLowerCase().contains("android"));
		assertEquals(0, ((List<?>) await(new JobsApi().getJobs(1, 30, "zebra"))).size());
	}

	/** The promise's result, or the exception it failed with. */
	private static Object await(Promise promise) {
		AtomicReference<Object> result = new AtomicReference<>();
		promise.then(new SimpleSubscriber<Object>() {
			@Override
			public void onSuccess(Object value) {
				result.set(value);
			}

			@Override
			public void onFailure(Exception e) {
				result.set(e);
			}
		});
		// Either callback sets a result, which ends the wait; if neither has run after 10000 ms,
		// the test fails.
		assertTrue("no answer from the stand-in", Host.idleUntil(() -> result.get() != null, 10000));
		return result.get();
	}
}
