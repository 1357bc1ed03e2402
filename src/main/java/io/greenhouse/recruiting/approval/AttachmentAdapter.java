/*
 * Adapts a list of attachments for a ListView, showing each one's toString text as HTML with
 * clickable links.
 */
package io.greenhouse.recruiting.approval;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Attachment;

import java.util.ArrayList;

public final class AttachmentAdapter extends ArrayAdapter<Attachment> {

  public AttachmentAdapter(Context context, ArrayList<Attachment> attachments) {
    // The resource id is 0 because getView inflates its own row layout instead of using
    // ArrayAdapter's default.
    super(context, 0, attachments);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Get the data item for this position
    Attachment attachment = getItem(position);
    // Check if an existing view is being reused, otherwise inflate the view
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext())
        .inflate(R.layout.approval_offer_attachment_list_element, null);
    }
    final TextView tv = (TextView) convertView.findViewById(R.id.attachment_text);
    // Parsing as HTML turns any anchor markup in the attachment text into spans, and
    // LinkMovementMethod lets taps on those spans open the links.
    tv.setText(Html.fromHtml(attachment.toString()));
    tv.setMovementMethod(LinkMovementMethod.getInstance());
    return convertView;
  }
}
