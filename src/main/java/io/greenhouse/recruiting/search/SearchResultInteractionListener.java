/*
 * Opens a candidate's profile URL in WebViewActivity with the title "Profile" and the menu hidden,
 * starting it from the Context given to newInstance.
 */
package io.greenhouse.recruiting.search;

import android.content.Context;
import android.content.Intent;

import io.greenhouse.recruiting.models.search.Candidate;
import io.greenhouse.recruiting.ui.web.WebViewActivity;

public class SearchResultInteractionListener implements CandidateSearchResultsFragment.OnListFragmentInteractionListener {

    /**
     * Set only by newInstance; an instance made with new keeps it null, and onCandidateSelected
     * would then fail on startActivity.
     */
    private Context context;

    public static final String TAG = "SearchResultInteractionListener";
    public static SearchResultInteractionListener newInstance(Context context) {
        SearchResultInteractionListener searchResultInteractionListener = new SearchResultInteractionListener();
        searchResultInteractionListener.context = context;
        return searchResultInteractionListener;
    }

    @Override
    public void onCandidateSelected(Candidate candidate) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_webview_url", candidate.getProfileUrl());
        intent.putExtra("key_webview_title", "Profile");
        intent.putExtra("SHOW_MENU", false);

        context.startActivity(intent);
    }
}
