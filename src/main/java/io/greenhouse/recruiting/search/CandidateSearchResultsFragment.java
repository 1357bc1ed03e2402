package io.greenhouse.recruiting.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.search.Candidate;

/**
 * A fragment showing the list of candidate search results.
 */
public final class CandidateSearchResultsFragment extends Fragment {

    private OnListFragmentInteractionListener interactionListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CandidateSearchResultsFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener holds the attaching context. Row clicks go through the adapter, which
        // starts the profile from the row's own screen.
        interactionListener = SearchResultInteractionListener.newInstance(context); 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_candidate_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.search_results_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // This is the shared static adapter. It is null until QueryListeners.initialize has run,
        // and it survives this fragment.
        recyclerView.setAdapter(QueryListeners.getSearchResultsAdapter());
        return view;
    }

    @Override
    public void onDestroyView() {
        // The shared adapter outlives this screen, so the list lets go of it here.
        ((RecyclerView) getView().findViewById(R.id.search_results_recycler_view)).setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here so the fragment keeps no context after it is detached.
        interactionListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onCandidateSelected(Candidate item);
    }
}
