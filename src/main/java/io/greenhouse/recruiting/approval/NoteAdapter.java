/*
 * Shows approval notes in a RecyclerView, each as its body over an attribution line. addNote
 * appends to the same list the adapter reads and notifies an insertion at the end. A newly posted
 * note therefore appears without rebinding the other rows.
 */
package io.greenhouse.recruiting.approval;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Note;
import io.greenhouse.recruiting.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

  private List<Note> notes;

  public NoteAdapter(Context context, List<Note> notes) {
    // A null list becomes an empty ArrayList so addNote can append; a list passed in is used as
    // is, and addNote changes it.
    this.notes = notes == null ? new ArrayList<>() : notes;
  }

  public void addNote(Note note) {

    // A null note is ignored without notifying.
    if (note == null) {
      return;
    }
    notes.add(note);
    // After the add, the new note is the last item: with two notes, it lands at index 2 and
    // getItemCount is 3.
    notifyItemInserted(getItemCount() - 1);
  }

  private String buildNoteText(Note note) {
    String userName = note.getUser().getFullName();
    String dateString = DateUtil.getSimpleDateString(note.getCreatedAt());

    // A name with a non-blank date gives "- name, date", and a name with a null date gives "-
    // name". A null name or a blank date falls through to "- Unknown".
    if (userName != null && dateString != null && !TextUtils.isEmpty(dateString.trim())) {
      return String.format("- %s, %s", userName, dateString);
    } else if (userName != null && dateString == null) {
      return String.format("- %s", userName);
    } else {
      return "- Unknown";
    }
  }

  @Override
  public NoteAdapter.NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater
      .from(parent.getContext())
      .inflate(R.layout.approval_note, parent, false);
    return new NoteViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(NoteViewHolder holder, int position) {

    Note note = notes.get(position);

    holder.noteBody.setText(note.getBody());
    holder.userAndDateWritten.setText(buildNoteText(note));
  }

  @Override
  public int getItemCount() {
    return notes.size();
  }

  public class NoteViewHolder extends RecyclerView.ViewHolder {

    public TextView noteBody;
    public TextView userAndDateWritten;

    public NoteViewHolder(View itemView) {
      super(itemView);
      noteBody = (TextView) itemView.findViewById(R.id.approval_note_body);
      userAndDateWritten = (TextView) itemView.findViewById(R.id.approval_note_user_and_date);
    }
  }

}
