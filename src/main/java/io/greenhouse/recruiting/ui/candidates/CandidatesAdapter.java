/*
 * Binds each candidate row to a name, an applied-on date and a round photo, and opens the
 * candidate's web view when the row is tapped. The candidate list and the
 * candidate-id-to-application map are the activity's own instances, so rows added by the activity
 * appear once it notifies the adapter.
 */
package io.greenhouse.recruiting.ui.candidates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Candidate;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.routing.ActivityRouter;
import io.greenhouse.recruiting.ui.adapters.PaginatedAdapter;
import io.greenhouse.recruiting.utils.DateUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a list of candidates
 *
 */
public class CandidatesAdapter extends PaginatedAdapter<Candidate> {

	private Activity activity;
	private List<Candidate> candidates;
	/**
	 * Keyed by candidate id; it must hold an entry for every candidate in the list.
	 */
	private HashMap<Long, Application> applicationsMap;


	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView photoImageView;
		public TextView nameTextView;
		public TextView appliedOnTextView;

		public ViewHolder(View itemView){
			super(itemView);
			photoImageView = (ImageView) itemView.findViewById(R.id.candidate_photo);
			nameTextView = (TextView) itemView.findViewById(R.id.candidate_name);
			appliedOnTextView = (TextView) itemView.findViewById(R.id.candidate_applied_on);
		}
	}

	public CandidatesAdapter(Activity activity, List<Candidate> content, HashMap<Long, Application> applicationsMap) {
		super(content);
		this.activity = activity;
		// This is the same list given to PaginatedAdapter, so both read identical contents.
		candidates = content;
		this.applicationsMap = applicationsMap;
	}

	private void clearAndRefetchImage(Context context, String photoUrl, ImageView imageView){
		// Rows are recycled, so any pending load and the old image are cleared first. Without
		// this, the previous candidate's photo could show up in the row.
		Glide.with(context).clear(imageView); //cancel any pending load for this view
		imageView.setImageDrawable(null); //clear the existing image

		// The photo is cropped to a circle and fades in over 300 ms.
		Glide.with(context)
				.load(photoUrl)
				.fitCenter()
				.circleCrop()
				.transition(DrawableTransitionOptions.withCrossFade(300))
				.into(imageView);
	}

	private void setCandidateInfo(CandidatesAdapter.ViewHolder holder, Candidate candidate, String appliedOnDate){
		holder.nameTextView.setText(candidate.getFullName());
		holder.appliedOnTextView.setText(appliedOnDate);
		clearAndRefetchImage(holder.itemView.getContext(), candidate.getPhotoUrl(), holder.photoImageView);
	}

	@Override
	public RecyclerView.ViewHolder getDataItemView(ViewGroup parent){
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_candidate, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position){
		ViewHolder viewHolder = (ViewHolder) holder;
		final Candidate candidate = candidates.get(position);
		// Lookup by candidate id works because the activity adds each candidate and its map entry
		// together.
		Application application = applicationsMap.get(candidate.getId());
		String simpleDateAppliedOn = DateUtil.getSimpleDateString(application.getDateApplied());
		// An empty date string is shown as is rather than being formatted into the "applied on"
		// text.
		String appliedOnText = TextUtils.isEmpty(simpleDateAppliedOn) ? simpleDateAppliedOn : String.format(activity.getString(R.string.text_candidate_applied_on), simpleDateAppliedOn);
		setCandidateInfo(viewHolder, candidate, appliedOnText);
		// A new listener is set on every bind so the click uses this position's candidate, not one
		// from an earlier bind of the recycled row.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ActivityRouter router = new ActivityRouter(GreenhouseApplication.getInstance());
				Intent intent = router.getCandidateWebViewIntent(candidate.getId());
				// Nothing opens when the router returns no Intent.
				if (intent != null) {
					activity.startActivity(intent, null);
				}
			}
		});
	}
}
