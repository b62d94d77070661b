/*
 * Runs a text search for one content type off the main thread and delivers the results as a list
 * of lists to a SearchFeature. Server-backed types go through the Service singleton with the
 * query. The favourite types fetch all favourites from Service and filter them locally, ignoring
 * case, in this class. The content type and, for educational material, the depth level are fixed
 * at construction, so each instance serves a single search.
 */
package ch.selnorix.medactamore.ui.components;

import android.os.AsyncTask;
import android.util.Log;

import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.model.Speaker;

import java.util.ArrayList;
import java.util.List;

public class AsyncSearchListManager extends AsyncTask<String, Void, ArrayList<List<?>>> {

    private static final String TAG = AsyncSearchListManager.class.getSimpleName();

    /**
     * Passed to Service only for EDUCATIONAL_MATERIAL; every other content type ignores it.
     */
    private int mDepthLevel;
    private SearchFeature.ContentType mContentTypeToSearch;
    private SearchFeature mListener;

    public interface OnAsyncSearchListManagerListener {

        void onPostExecuteFinished(ArrayList<List<?>> mResults);
    }

    public AsyncSearchListManager(SearchFeature listener, SearchFeature.ContentType contentTypeToSearch, int depthLevel) {

        this.mContentTypeToSearch = contentTypeToSearch;
        this.mDepthLevel = depthLevel;
        this.mListener = listener;
    }

    @Override
    protected ArrayList<List<?>> doInBackground(String... params) {

        // Search input string
        String querySearch = params[0];

        // Final results
        ArrayList<List<?>> mResults = new ArrayList<List<?>>();

        // A null content type skips the switch, so the listener receives an empty outer list.
        if(mContentTypeToSearch != null) {
            Log.d(TAG, "Content type to search = " + mContentTypeToSearch.name());

            switch (mContentTypeToSearch) {
                case EDUCATIONAL_MATERIAL:
                    Log.d(TAG, "Current depth level = " + mDepthLevel);
                    mResults.add(Service.getInstance().getListMaterialItems(querySearch, mDepthLevel));
                    break;

                case NEWS:
                    mResults.add(Service.getInstance().getNewsItems(querySearch));
                    break;

                case FACULTY:
                    mResults.add(Service.getInstance().getSpeakerItems(querySearch));
                    break;

                case FAVOURITE_PRESENTATIONS:
                    List<Presentation> mPresentations = Service.getInstance().getFavouritePresentations();
                    mResults.add(getFilteredFavouritePresentations(mPresentations, querySearch));
                    break;

                case FAVOURITE_FACULTY:
                    List<Speaker> mSpeakers = Service.getInstance().getFavouriteSpeakers();
                    mResults.add(getFilteredFavouriteSpeakers(mSpeakers, querySearch));
                    break;

                // The only case that adds two inner lists: presentations at index 0 and speakers
                // at index 1. Every other case adds exactly one.
                case MY_FAVOURITES:
                    // These variables were declared under earlier case labels; they share the
                    // switch block's scope, so they are assigned here rather than declared again.
                    mPresentations = Service.getInstance().getFavouritePresentations();
                    mSpeakers = Service.getInstance().getFavouriteSpeakers();

                    List<Presentation> filteredFavouritePresentations = getFilteredFavouritePresentations(mPresentations, querySearch);
                    List<Speaker> filteredFavouriteSpeakers = getFilteredFavouriteSpeakers(mSpeakers, querySearch);

                    mResults.add(filteredFavouritePresentations);
                    mResults.add(filteredFavouriteSpeakers);
                    break;
            }
        }
        
        return mResults;
    }

    @Override
    protected void onPostExecute(ArrayList<List<?>> mResults) {
        super.onPostExecute(mResults);

        // doInBackground always returns a new list, so this check passes whenever onPostExecute
        // runs.
        if(mResults != null) {
            mListener.onPostExecuteFinished(mResults);
        }
    }

    /**
     * Keeps the presentations whose title or detail contains the query, ignoring case: query
     * "card" keeps a title "Cardiology update". A null list or a null query gives an empty list.
     * An empty query keeps every entry, because every string contains the empty string.
     */
    private List<Presentation> getFilteredFavouritePresentations(List<Presentation> defaultValues, String query) {

        Log.d(TAG, "getFilteredFavouritePresentations()");

        List<Presentation> mFavouritePresentations = new ArrayList<Presentation>();
        if(defaultValues != null && query != null) {
            for(Presentation mPresentation : defaultValues) {
                if(mPresentation.title.toLowerCase().contains(query.toLowerCase()) || mPresentation.detail.toLowerCase().contains(query.toLowerCase()))
                    mFavouritePresentations.add(mPresentation);
            }
        }
        return mFavouritePresentations;
    }

    /**
     * Uses the same case-insensitive substring rule as the presentation filter, applied to the
     * speaker's person field only.
     */
    private List<Speaker> getFilteredFavouriteSpeakers(List<Speaker> defaultValues, String query) {

        Log.d(TAG, "getFilteredFavouriteSpeakers()");

        List<Speaker> mFavouriteSpeakers = new ArrayList<Speaker>();
        if(defaultValues != null && query != null) {
            for(Speaker mSpeaker : defaultValues) {
                if(mSpeaker.person.toLowerCase().contains(query.toLowerCase()))
                    mFavouriteSpeakers.add(mSpeaker);
            }
        }
        return mFavouriteSpeakers;
    }
}
