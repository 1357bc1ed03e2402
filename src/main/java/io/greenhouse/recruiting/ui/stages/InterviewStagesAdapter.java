package io.greenhouse.recruiting.ui.stages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;

import java.util.List;

/**
 * Binds one row per stage, showing its name and application count. Taps go to the ItemListener
 * chosen by the host screen.
 */
public class InterviewStagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InterviewStage> stages;

    private long jobId;
    private String jobName;

    private BaseActivity activity;
    private ItemListener listener;

    public InterviewStagesAdapter(BaseActivity activity, long jobId, String jobName, List<InterviewStage> stages,
                                  ItemListener listener) {
        this.jobId = jobId;
        this.jobName = jobName;
        this.stages = stages;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position stays below stages.size(), because getItemCount reports the size of the same
        // list.
        final InterviewStage stage = stages.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        final int applicationsCount = stage.getApplicationsCount ();

        holder.stageNameTextView.setText(stage.getName());
        holder.applicationsCountIndicatorTextView.setText(String.valueOf(applicationsCount));

        // Rows with zero applications get no click listener, and a recycled row drops the one it
        // had, so a stage with no applications is not opened.
        if (applicationsCount > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id and name are set on this Job, so listeners must not rely on its
                    // other fields.
                    Job job = new Job();
                    job.setId(jobId);
                    job.setName(jobName);
                    listener.onItemClick(activity, job, stage);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    public ItemListener getListener() {
        return listener;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView stageNameTextView;
        public TextView applicationsCountIndicatorTextView;
        public ViewHolder(View v) {
            super(v);
            stageNameTextView = v.findViewById(R.id.stage_title);
            applicationsCountIndicatorTextView = v.findViewById(R.id.count_indicator);
        }
    }
}
