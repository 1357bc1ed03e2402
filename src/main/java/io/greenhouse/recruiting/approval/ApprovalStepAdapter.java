/*
 * Shows approval steps as a list with one row per step, and each row holds a nested RecyclerView
 * listing that step's approvers. Binding a row stores its step in the holder and gives the nested
 * list a new ApproverAdapter built from the shared context and approval.
 */
package io.greenhouse.recruiting.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.approvals.Approval;
import io.greenhouse.recruiting.models.approvals.Step;

import java.util.List;

public class ApprovalStepAdapter extends RecyclerView.Adapter<ApprovalStepAdapter.ApproverGroupViewHolder> {
    Context context;
    List<Step> steps;
    Approval approval;

    public ApprovalStepAdapter( Context context, Approval approval, List<Step> steps) {
        this.approval = approval;
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getItemCount() {
        // A null step list counts as empty, so the list shows no rows instead of failing.
        if (steps == null)
            return 0;

        return steps.size();
    }

    @Override
    public void onBindViewHolder(final ApproverGroupViewHolder holder, int position) {
        holder.step = steps.get(position);
        // A new ApproverAdapter is built on each bind, so a recycled holder never shows the
        // previous step's approvers.
        holder.decisionListView.setAdapter(new ApproverAdapter(context, approval, holder.step.getApprovers()));
    }

    @Override
    public ApproverGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself, while parent still supplies
        // layout params.
        final View view =  LayoutInflater.from( parent.getContext() ).inflate( R.layout.approver_group_element, parent, false);
        return new ApproverGroupViewHolder(view, this);
    }

    public class ApproverGroupViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public Step step;
        private final RecyclerView.Adapter adapter;
        public RecyclerView decisionListView;

        public ApproverGroupViewHolder( View view, final RecyclerView.Adapter adapter) {
            super(view);
            this.adapter = adapter;
            this.view = view;
            this.decisionListView = (RecyclerView) view.findViewById(R.id.approver_decisions);

        }

    }
}
