/*
 * Shows one RecyclerView row per custom field with its name and value text. Before the
 * type-specific step, each bind clears the highlight and hides the info area. Currency fields
 * whose value is out of range then get a highlighted background and a warning with the approved
 * range. Multi-select fields replace the value text with the field's own string form.
 */
package io.greenhouse.recruiting.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.fields.CurrencyValue;
import io.greenhouse.recruiting.models.fields.CustomField;
import io.greenhouse.recruiting.models.fields.MultiSelect;
import io.greenhouse.recruiting.utils.CurrencyUtil;

import java.util.List;

public class CustomFieldAdapter extends RecyclerView.Adapter<CustomFieldAdapter.CustomFieldViewHolder> {

  /**
   * Used directly, so the list passed to the constructor must not be null for getItemCount and
   * binding.
   */
  List<CustomField> fields;
  Context context;

  public CustomFieldAdapter(Context context, List<CustomField> fields) {
    this.context = context;
    this.fields = fields;
  }

  /**
   * A missing value shows the default empty-field text from resources rather than the word null.
   */
  private String valueToString(Object value) {
    if (value == null) {
      return context.getString(R.string.default_empty_custom_field_text);
    }
    return value.toString();
  }

  /**
   * Does nothing when the value is in range, and relies on onBindViewHolder having reset the row.
   * The bounds are formatted through CurrencyUtil.truncateCurrencyString with the range's unit,
   * giving "Outside Approved Range: <min> - <max>".
   */
  private void checkBounds(CurrencyValue field, CustomFieldViewHolder holder) {
    if (field.isOutOfRange()) {
      holder.view.setBackgroundColor(ContextCompat.getColor(context, R.color.gh_backround_highlight));
      CurrencyValue.Range range = field.getRange();

      //TODO move to resources
      String warningString =
        String.format(
          "Outside Approved Range: %s - %s",
          CurrencyUtil.truncateCurrencyString(range.getMinValue(), range.getUnit()),
          CurrencyUtil.truncateCurrencyString(range.getMaxValue(), range.getUnit())
        );

      holder.optionalInfoMessage.setText(warningString);
      holder.optionalInfoLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onBindViewHolder(CustomFieldViewHolder holder, int position) {

    CustomField customField = fields.get(position);
    String fieldValue = valueToString(customField.getValue());

    holder.fieldName.setText(customField.getName());
    holder.fieldValue.setText(fieldValue);
    // A recycled row may still show an earlier field's range warning.
    holder.view.setBackground(null);
    holder.optionalInfoLayout.setVisibility(View.GONE);

    // Currency fields keep the value text set above; a MultiSelect overwrites it with
    // customField.toString(), not the value's string.
    if (customField instanceof CurrencyValue) checkBounds((CurrencyValue) customField, holder);
    else if (customField instanceof MultiSelect) holder.fieldValue.setText(customField.toString());

  }

  @Override
  public CustomFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater
      .from(parent.getContext())
      .inflate(R.layout.approval_custom_field_element, parent, false);
    return new CustomFieldViewHolder(itemView, this);
  }

  @Override
  public int getItemCount() {
    return fields.size();
  }

  /**
   * Holds the row's views, looked up once when the row is inflated, so binding only sets text,
   * background and visibility.
   */
  public class CustomFieldViewHolder extends RecyclerView.ViewHolder {

    public final View view;
    public final TextView fieldName;
    public final TextView fieldValue;
    public final View optionalInfoLayout;
    public final TextView optionalInfoMessage;
    private final RecyclerView.Adapter adapter;

    public CustomFieldViewHolder(View itemView, RecyclerView.Adapter adapter) {
      super(itemView);
      this.adapter = adapter;
      view = itemView;
      fieldName = (TextView) view.findViewById(R.id.custom_field_field_name);
      fieldValue = (TextView) view.findViewById(R.id.custom_field_value);
      optionalInfoLayout = view.findViewById(R.id.custom_field_optional_info);
      optionalInfoMessage = (TextView) view.findViewById(R.id.custom_field_optional_info_message);
    }
  }
}
