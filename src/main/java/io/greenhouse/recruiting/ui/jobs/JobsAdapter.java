/*
 * Binds a paginated list of jobs to item rows, each showing the job name, an office summary, the
 * application count and recruiter or hiring manager tags for the current user. Rows are created
 * and filled through the PaginatedAdapter hooks, and each row click is handed to the supplied
 * ItemListener together with the activity. The adapter keeps the list reference it is given, so
 * jobs its owner adds or removes appear once the owner sends the matching notify call.
 */
package io.greenhouse.recruiting.ui.jobs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Office;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.jobs.HiringTeam;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.adapters.PaginatedAdapter;
import io.greenhouse.recruiting.ui.customviews.WrappingHorizontalLayout;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} implementation for displaying job items
 */
public class JobsAdapter extends PaginatedAdapter<Job> {
    private static final String LOG_TAG = JobsAdapter.class.getName();

    /**
     * May be null, and then no role tags are shown on any row.
     */
    private User currentUser;

    private List<Job> jobs;

    private BaseActivity activity;

    /**
     * A proxy {@link ItemListener} implementation designed to group logic/events that
     * should occur for their respective features
     */
    private ItemListener listener;

    public JobsAdapter(BaseActivity activity, List<Job> jobs, User currentUser, ItemListener listener) {
        super(jobs);

        // passed to the listener in response to job item onClick
        this.activity = activity;

        // Same list the owner appends to; positions used in binding index straight into it.
        this.jobs = jobs;
        this.currentUser = currentUser;
        this.listener = listener;
    }

    @Override
    public ViewHolder getDataItemView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_job, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // The position indexes the shared list directly, so the list must stay in step with the
        // inserts and removals the owner has notified.
        final Job job = jobs.get(position);
        holder.jobNameTextView.setText(job.getName());

        holder.setOffices(job.getOffices());

        holder.showOptionalRoleTags(job.getHiringTeam(), currentUser);

        // set job count indicator
        holder.countIndicatorTextView.setText(String.valueOf(job.getApplicationCount()));

        // The listener captures the job bound here; when the holder is recycled and rebound the
        // listener is replaced, so a click goes to the job the row shows at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(activity, job);
            }
        });
    }

    public ItemListener getListener() {
        return listener;
    }

    /**
     * ViewHolder for job items
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final WrappingHorizontalLayout tagsLayout;
        public final TextView roleRecruiterTextView;
        public final TextView roleManagerTextView;

        public TextView jobNameTextView;
        public TextView officesTextView;
        public TextView countIndicatorTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            tagsLayout = itemView.findViewById(R.id.hiring_team_role_tags_layout);
            roleRecruiterTextView = itemView.findViewById(R.id.hiring_team_role_tag_recruiter);
            roleManagerTextView = itemView.findViewById(R.id.hiring_team_role_tag_manager);

            jobNameTextView = itemView.findViewById(R.id.job_title);
            officesTextView = itemView.findViewById(R.id.offices);
            countIndicatorTextView = itemView.findViewById(R.id.count_indicator);
        }

        /**
         * A null or empty list hides the line, one office shows its name, two show "A and B", and
         * more name the first two and count the rest, e.g. five offices give "A, B and 3 others".
         */
        public void setOffices(List<Office> offices) {
            // Made visible first because a recycled holder may have been hidden while it showed an
            // earlier job that had no offices.
            officesTextView.setVisibility(View.VISIBLE);
            if (offices == null || offices.size() == 0) {
                // hide offices
                officesTextView.setVisibility(View.GONE);
            } else {
                if (offices.size() == 1) {
                    officesTextView.setText(offices.get(0).getName());
                } else if (offices.size() == 2) {
                    officesTextView.setText(offices.get(0).getName() + " and " + offices.get(1).getName());
                } else {
                    String locationText = String.format("%s, %s and %s others", offices.get(0).getName(), offices.get(1).getName(), offices.size() - 2);
                    officesTextView.setText(locationText);
                }
            }
        }

        public void showOptionalRoleTags(HiringTeam hiringTeam, User currentUser) {
            // Both tags are hidden on every bind so a recycled row never keeps a tag from its
            // previous job.
            roleRecruiterTextView.setVisibility(View.GONE);
            roleManagerTextView.setVisibility(View.GONE);

            // Membership is tested with contains, so the result depends on how the hiring team's
            // collections compare User objects.
            if (currentUser != null && hiringTeam.getRecruiters().contains(currentUser)) {
                roleRecruiterTextView.setVisibility(View.VISIBLE);
            }

            if (currentUser != null && hiringTeam.getHiringManagers().contains(currentUser)) {
                roleManagerTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
