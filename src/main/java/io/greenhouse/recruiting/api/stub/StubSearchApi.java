/*
 * Fakes candidate search. search returns a Promise at once, sleeps two seconds in an AsyncTask's
 * background step, and then resolves on the main thread with the fixed four-candidate list from
 * generateCandidates, whatever the query.
 */
package io.greenhouse.recruiting.api.stub;

import android.os.AsyncTask;

import io.greenhouse.recruiting.api.RequestDispatcher;
import io.greenhouse.recruiting.async.Deferred;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.models.search.Candidate;
import io.greenhouse.recruiting.models.search.CandidateList;

import java.util.ArrayList;
import java.util.List;

/**
 * A stub version of the API, which returns fixed data after a delay instead of hitting the server.
 */
public class StubSearchApi {
    /**
     * Builds a new list on every call, so one caller changing a result does not affect later
     * searches. Every entry uses the same URL for both link arguments and an empty list for the
     * last argument.
     */
    private static CandidateList generateCandidates() {
        final CandidateList stubCandidateList = new CandidateList();
        final List<Candidate> candidates = new ArrayList<>();
        candidates.add(new Candidate("Christian Sherman-Burns", "https://localhost-app.hiring.example/people/234242", "https://localhost-app.hiring.example/people/234242", new ArrayList<>()));
        candidates.add(new Candidate("Christian Montenegro", "https://localhost-app.hiring.example/people/234242", "https://localhost-app.hiring.example/people/234242", new ArrayList<>()));
        candidates.add(new Candidate("Jesus Christ", "https://localhost-app.hiring.example/people/234242", "https://localhost-app.hiring.example/people/234242", new ArrayList<>()));
        candidates.add(new Candidate("Billy Chrisan Christ", "https://localhost-app.hiring.example/people/234242", "https://localhost-app.hiring.example/people/234242", new ArrayList<>()));
        stubCandidateList.setCandidates(candidates);
        return stubCandidateList;
    }

    /**
     * Neither the query nor the dispatcher narrows the results. An interrupted sleep only shortens
     * the delay before resolving.
     */
    public static Promise search(String query, final RequestDispatcher dispatcher) {
        final Deferred promise = new NetworkRequestDeferred(CandidateList.class);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // background work
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // nothing to do here
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // Resolves in onPostExecute, so the promise's callbacks see the result only after
                // the background sleep has finished.
                promise.resolve(generateCandidates());
            }
        }.execute();
        return promise;
    }
}
