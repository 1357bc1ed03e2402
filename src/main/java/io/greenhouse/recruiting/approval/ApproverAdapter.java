/*
 * Fills a RecyclerView with one row per approver of an approval. Each row shows a status icon, the
 * approver's name and an arrow toward the next approver when the approval asks for approvers in
 * order. Once someone has resolved the decision, it also shows a label of the form "<month> <day>
 * via <resolver>". Rows come only from the approvers list; the Approval is read only for its
 * ordering flag.
 */
package io.greenhouse.recruiting.approval;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.approvals.Approval;
import io.greenhouse.recruiting.models.approvals.Approver;
import io.greenhouse.recruiting.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ApproverAdapter extends RecyclerView.Adapter<ApproverAdapter.DecisionViewAdapter> {

  public static final String TAG = "ApproverAdapter";

  Context context;
  /**
   * May be null, in which case getItemCount reports no rows and nothing is bound.
   */
  List<Approver> approvers;
  Approval approval;

  public ApproverAdapter(Context context, Approval approval, List<Approver> approvers) {
    this.context = context;
    this.approval = approval;
    this.approvers = approvers;
  }

  /**
   * Formats in the default locale, with the Calendar in the default time zone, so the day shown
   * follows the device's zone. When DateUtil.getDate returns null the result is an empty string.
   */
  private String getResolvedAtDateString(Approver approver) {
    Locale locale = Locale.getDefault();
    //parse approver.getResolvedAt to date and display as [Month Name] [Day of Month] e.g. August 17
    Date decisionDate = DateUtil.getDate(approver.getResolvedAt());

    if (decisionDate != null) {
      Calendar calendar = Calendar.getInstance(locale);
      calendar.setTime(decisionDate);

      String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
      int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
      return String.format("%s %s", month, dayOfMonth);
    }
    return "";
  }

  /**
   * With three approvers, positions 0 and 1 are not last and position 2 is.
   */
  private boolean isLastDecision(int position) {
    return position == (getItemCount() - 1);
  }

  private boolean hasResolvedBy(Approver approver) {
    return approver.getResolvedBy() != null;
  }

  /**
   * Any status other than approved or rejected, not only due, gets the due icon.
   */
  private Drawable imageForStatus(Approver approver) {

    //TODO add static constants
    switch (approver.getStatus()) {
      case "approved":
        return ContextCompat.getDrawable(context, R.drawable.status_approved);

      case "rejected":
        return ContextCompat.getDrawable(context, R.drawable.status_rejected);

      case "due":
      default:
        return ContextCompat.getDrawable(context, R.drawable.status_due);
    }
  }

  @Override
  public DecisionViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater
      .from(parent.getContext())
      .inflate(R.layout.approver_group_decision_element, parent, false);
    return new DecisionViewAdapter(itemView, this);
  }

  @Override
  public void onBindViewHolder(DecisionViewAdapter holder, int position) {

    Approver approver = approvers.get(position);

    //set image based on approver status ('approved', 'rejected', 'due')
    holder.decisionStatusIcon.setImageDrawable(imageForStatus(approver));

    //set the name
    String approverName = approver.getUser().getFullName();
    holder.approverName.setText(approverName);

    // show the next decision arrow if necessary
    if (!isLastDecision(position) && approval.isRequestApproversInOrder()) {
      holder.nextDecisionArrow.setVisibility(View.VISIBLE);
    } else {
      holder.nextDecisionArrow.setVisibility(View.GONE);
    }

    // Hiding the label when nobody resolved the decision stops a recycled row from showing another
    // approver's label.
    if (hasResolvedBy(approver)) {

      //set label
      String approvedByName = approver.getResolvedBy().getFullName();

      // With a date in early March this reads like "March 3 via" plus the resolver's full name. If
      // the date can't be read, the text starts with " via".
      String approvedBy = String.format("%s via %s", getResolvedAtDateString(approver), approvedByName);

      holder.approvedByLabel.setText(approvedBy);
      holder.approvedByLabel.setVisibility(View.VISIBLE);
    } else {
      holder.approvedByLabel.setVisibility(View.GONE);
    }
  }


  @Override
  public int getItemCount() {
    return approvers == null ? 0 : approvers.size();
  }

  /**
   * Despite its name this is the row's ViewHolder; it finds the four child views once per inflated
   * row, so binding does no lookups.
   */
  public class DecisionViewAdapter extends RecyclerView.ViewHolder {

    public final View view;
    public final ImageView decisionStatusIcon;
    public final TextView approverName;
    public final TextView nextDecisionArrow;
    public final TextView approvedByLabel;

    private final RecyclerView.Adapter adapter;

    public DecisionViewAdapter(View itemView, RecyclerView.Adapter adapter) {
      super(itemView);
      this.adapter = adapter;
      view = itemView;
      decisionStatusIcon = (ImageView) view.findViewById(R.id.decision_status_icon);
      approverName = (TextView) view.findViewById(R.id.approver_name);
      nextDecisionArrow = (TextView) view.findViewById(R.id.next_decision_arrow);
      approvedByLabel = (TextView) view.findViewById(R.id.label_approved_by);
    }
  }
}
