/*
 * Binds the shared candidate search results to list rows. Each row shows the candidate's name with
 * the first match of the current query in semibold, the job names, and an avatar fetched over the
 * network and rounded. Binding reads the list by position each time, so whoever changes the list
 * must call notifyDataSetChanged afterwards. Avatar requests are tracked so that a new search can
 * cancel them all, and recycling clears a row's avatar so that the next bind can fetch one again.
 */
package io.greenhouse.recruiting.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.api.RequestDispatcher;
import io.greenhouse.recruiting.models.search.Candidate;
import io.greenhouse.recruiting.models.search.CandidateList;
import io.greenhouse.recruiting.utils.FontUtil;
import io.greenhouse.recruiting.utils.ImageUtil;
import io.greenhouse.recruiting.volley.BinaryVolleyRequest;

import java.util.ArrayList;
import java.util.List;

public class CandidateViewAdapter extends RecyclerView.Adapter<CandidateViewAdapter.SearchResultViewHolder> {

    private static final String LOG_TAG = CandidateViewAdapter.class.getName();

    /**
     * Only checked for null when a row is clicked; the click itself builds a fresh listener from
     * the clicked view's context.
     */
    private final CandidateSearchResultsFragment.OnListFragmentInteractionListener interactionListener;
    private final CandidateList candidateList;
    private String searchQuery;
    /**
     * Holds every avatar request started by binding. Entries are not removed when a request
     * finishes, only when cancelAllPendingImageRequests replaces the list.
     */
    private List<BinaryVolleyRequest> imageRequests;

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public ImageView avatarImage;
        public final TextView nameView;
        public final TextView jobNameView;
        protected Candidate candidate;

        public SearchResultViewHolder(View view, RecyclerView.Adapter adapter) {
            super(view);
            this.view = view;
            nameView = view.findViewById(R.id.name);
            jobNameView = view.findViewById(R.id.application_job_name);
            avatarImage = view.findViewById(R.id.avatar_image);

        }

        /**
         * The match is case-insensitive and only the first occurrence is bolded. For example, name
         * "Jane Doe" with query "do" finds index 5 in "jane doe", so characters 5 to 7 ("Do") get
         * the semibold span. An empty query gives index 0 and a zero-length span, so nothing looks
         * bold.
         */
        public void setHighlightedCandidateName(String candidateName, String highlightedText) {
            SpannableStringBuilder name = new SpannableStringBuilder(candidateName);
            int prefixIndex = candidateName.toLowerCase().indexOf(highlightedText.toLowerCase());
            if (prefixIndex >= 0) {
                int endOfPrefix = prefixIndex + highlightedText.length();
                FontUtil fontUtil = new FontUtil(view.getContext());
                name.setSpan(fontUtil.getSemiBoldTypefaceSpan(), prefixIndex, endOfPrefix,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            nameView.setText(name, TextView.BufferType.SPANNABLE);
        }

        /**
         * False when the row has no ImageView or no drawable. onViewRecycled sets the drawable to
         * null, so a reused row counts as empty.
         */
        public boolean isAvatarAlreadySet() {
            return avatarImage != null && avatarImage.getDrawable() != null;
        }

        public void setAvatar(Drawable avatarImageDrawable) {
            avatarImage.setImageDrawable(avatarImageDrawable);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + jobNameView.getText() + "'";
        }
    }

    public CandidateViewAdapter(CandidateList items, CandidateSearchResultsFragment.OnListFragmentInteractionListener listener) {
        candidateList = items;
        interactionListener = listener;
        imageRequests = new ArrayList<>();
    }

    /**
     * Cancels each tracked request, then starts a fresh list so the cancelled ones are no longer
     * held.
     */
    public void cancelAllPendingImageRequests() {
        for (BinaryVolleyRequest request : imageRequests) {
            request.cancel();
        }
        imageRequests = new ArrayList<>();

    }

    /**
     * Null becomes the empty string so the highlight step never calls toLowerCase on null.
     */
    public void setSearchQuery(String searchQueryIn) {
        if (searchQueryIn == null) {
            searchQuery = "";
        } else {
            searchQuery = searchQueryIn;
        }
    }
    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_search_result, parent, false);
        final SearchResultViewHolder holder = new SearchResultViewHolder(view, this);
        // holder.candidate is read at click time, so the click reports whichever candidate was
        // bound last. The row's own screen starts the profile.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != interactionListener) {
                    SearchResultInteractionListener.newInstance(v.getContext()).onCandidateSelected(holder.candidate);
                }
            }
        });
        return holder;
    }

    @Override
    public void onViewRecycled(SearchResultViewHolder holder){
        holder.setAvatar(null);
    }

    @Override
    public void onBindViewHolder(final SearchResultViewHolder holder, int position) {
        Candidate candidate= candidateList.getCandidates().get(position);
        holder.candidate = candidate;

        // searchQuery stays null until setSearchQuery is first called, so it is defaulted here
        // before highlighting.
        if (this.searchQuery == null){
            this.searchQuery = "";
        }
        holder.setHighlightedCandidateName(candidate.getName(), this.searchQuery);
        holder.jobNameView.setText(candidate.getJobNames());

        // Skips the fetch when the row already shows an image; a candidate with no avatar URL gets
        // no request.
        if (!holder.isAvatarAlreadySet() && holder.candidate.getAvatarUrl() != null) {

            BinaryVolleyRequest iconRequest = new BinaryVolleyRequest(Request.Method.GET,
                    candidate.getAvatarUrl(),
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {

                            // A row rebound to another candidate meanwhile keeps that one's avatar.
                            if (holder.candidate != candidate) {
                                return;
                            }
                            Bitmap avatarImage = BitmapFactory.decodeByteArray(response, 0, response.length);
                            holder.setAvatar(ImageUtil.roundedBitmap(avatarImage));
                        }
                    }, null, null, null);
            // Tracked so that QueryListeners.cancelAllPendingRequests can cancel it when a new
            // search starts or the query is emptied.
            imageRequests.add(iconRequest);
            RequestDispatcher requestDispatcher = GreenhouseApplication.getInstance().getRequestDispatcher();
            requestDispatcher.execute(iconRequest);
        }

    }



    @Override
    public int getItemCount() {
        // Counts the shared list as it is at layout time, which the search task and close listener
        // change in place.
        return candidateList.getCandidates().size();
    }
}
