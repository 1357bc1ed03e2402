/*
 * Pager adapter that shows one DocumentViewerFragment per attachment, in list order: getCount
 * gives the page count and getItem builds the fragment for a position.
 */
package io.greenhouse.recruiting.ui.appreview.applications.doc;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.greenhouse.recruiting.models.Attachment;

import java.util.List;

import org.parceler.Parcels;

public class DocumentsAdapter extends FragmentStatePagerAdapter {

  public List<Attachment> documents;

  public DocumentsAdapter(FragmentManager fm, List<Attachment> resumes) {
    super(fm);
    documents = resumes;
  }

  @Override
  public Fragment getItem(int position) {

    // Create a new DocumentViewerFragment for each document
    Fragment documentViewer = new DocumentViewerFragment();
    // The attachment goes in as a Parceler-wrapped argument under the key "key_doc".
    Bundle data = new Bundle();

    // Pass it the resume
    data.putParcelable("key_doc", Parcels.wrap(documents.get(position)));
    documentViewer.setArguments(data);

    return documentViewer;
  }

  @Override
  public int getCount() {
    return documents.size();
  }
}
