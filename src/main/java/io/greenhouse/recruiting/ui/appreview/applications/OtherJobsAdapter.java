/*
 * Backs a list view with the given jobs. The count and the items come straight from the list, each
 * row's id is the job's id, and each row shows the job's name.
 */
package io.greenhouse.recruiting.ui.appreview.applications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.jobs.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the names of the candidate's other jobs, one row each.
 */
public class OtherJobsAdapter extends BaseAdapter {

    private List<Job> jobs = new ArrayList<>();

    public OtherJobsAdapter(List<Job> jobs) {
        // The adapter keeps the list object it is given, not a copy, so the empty list from the
        // field initializer is replaced at once.
        this.jobs = jobs;
    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public Object getItem(int i) {
        return jobs.get(i);
    }

    @Override
    public long getItemId(int position) {
        return jobs.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row is reused with only its text reset. A new row is inflated without
            // attaching it, since the list view adds it itself.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_other_job, viewGroup, false);
        }
        TextView jobNameTextView = view.findViewById(R.id.text_job_name);

        jobNameTextView.setText(((Job) getItem(position)).getName());
        return view;
    }
}
