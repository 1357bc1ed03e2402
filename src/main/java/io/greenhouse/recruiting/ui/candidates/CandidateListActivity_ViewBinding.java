/*
 * Links CandidateListActivity's three view fields to views found by id in a root view, and sets
 * them back to null on unbind.
 */
package io.greenhouse.recruiting.ui.candidates;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.PaginatedRecyclerView;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.customviews.errors.NoResultsErrorView;

public class CandidateListActivity_ViewBinding implements Unbinder {

	private CandidateListActivity target;

	public CandidateListActivity_ViewBinding(CandidateListActivity target){
		// With no root given, the window's decor view is searched, which covers the whole activity
		// layout.
		this(target, target.getWindow().getDecorView());
	}

	public CandidateListActivity_ViewBinding(CandidateListActivity target, View source){
		this.target = target;

		// findRequiredView fails if the id is absent, and castView fails if the view has the wrong
		// type. The field name text appears in those failure messages.
		target.candidatesListRecyclerView =
				Utils.castView(Utils.findRequiredView(source, R.id.list_candidates, "field 'candidatesListRecyclerView'"),
						R.id.list_candidates, "field 'candidatesListRecyclerView'", PaginatedRecyclerView.class);
		target.fullScreenErrorView =
				Utils.castView(Utils.findRequiredView(source, R.id.full_screen_error_view, "field 'fullScreenErrorView'"),
						R.id.full_screen_error_view, "field 'fullScreenErrorView'", FullScreenErrorView.class);
		target.noResultsErrorView =
				Utils.castView(Utils.findRequiredView(source, R.id.container_no_results, "field 'noResultsErrorView'"),
						R.id.container_no_results, "field 'noResultsErrorView'", NoResultsErrorView.class);
	}

	@Override
	public void unbind(){
		CandidateListActivity target = this.target;
		// A second unbind throws, because target is cleared the first time.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.candidatesListRecyclerView = null;
		target.fullScreenErrorView = null;
		target.noResultsErrorView = null;
	}
}
