/*
 * Shows a vertical list of news items taken from the Service singleton and opens a tapped item's
 * abstract, with inline CSS appended, in an embedded WebViewFragment that replaces this one. A
 * second RecyclerView holds search results. onCreateView builds the news list first and then calls
 * initSearchFeature, which hands the search view, cancel button, progress bar and both recycler
 * views to a SearchFeature. That feature reports results back through onSearchComplete(List). The
 * results are kept in mSearchNews and shown through a new NewsAdapter, and taps on the result list
 * read from that list instead of mAllNews. onPause stops the search's background tasks and clears
 * search focus.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.News;
import ch.selnorix.medactamore.ui.adapters.NewsAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;
import ch.selnorix.medactamore.ui.components.SearchFeature;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseNavigationFragment implements SearchFeature.OnSearchInProgress {

    private static final String TAG = "NewsFragment";
    private RecyclerView mRecyclerViewNews;
    private RecyclerView mRecyclerViewSearch;
    private LinearLayoutManager mLinearLayoutManager;
    private NewsAdapter mNewsAdapter;
    private SearchFeature mSearchFeature;

    private Context mContext;
    /**
     * The same list object is given to mNewsAdapter, so a position tapped in the news list indexes
     * straight into it.
     */
    private List<News> mAllNews;
    /**
     * Stays null until the first non-null search result arrives; the search list's click handler
     * reads positions from it.
     */
    private List<News> mSearchNews;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    // LIFECYCLE METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        // The context is captured before the layout managers and adapters are built, and
        // initSearchFeature reuses it, so that call must come after this line.
        mContext = getContext();
        mAllNews = Service.getInstance().getNews();
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNewsAdapter = new NewsAdapter(mContext, mAllNews);
        mRecyclerViewNews = rootView.findViewById(R.id.recyclerView_news);
        mRecyclerViewNews.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewNews.setAdapter(mNewsAdapter);

        // Positions reported for this list index into mAllNews, the same list that mNewsAdapter
        // displays.
        mRecyclerViewNews.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewNews, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                News selected = mAllNews.get(position);
                // The item is marked as read before the view is replaced.
                selected.setNewsAsRead();
                int fontSize = getResources().getInteger(R.integer.webview_font_size);
                // The style block is appended after the abstract HTML; a webview_font_size
                // resource value of 16, for example, yields "font-size:16px". The item title is
                // appended to GlobalConstants.K_GA_NEWS to form the third argument to
                // WebViewFragment.
                String content = selected.abstractDetail + "<style>body{font-family:'sans-serif-light'; font-size:" + fontSize + "px; color:rgb(93,93,93);}</style>";
                WebViewFragment webViewFragment = WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EMBEDDED, content, GlobalConstants.K_GA_NEWS + selected.title);
                NewsFragment.this.replaceFragment(webViewFragment);
            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));

        // Must run after mRecyclerViewNews is assigned, because that view is passed to the
        // SearchFeature.
        initSearchFeature(rootView);
        return rootView;
    }

    private void initSearchFeature(View rootView) {
        View topLayout = rootView.findViewById(R.id.layout_search_bar);
        Button buttonSearchCancel = topLayout.findViewById(R.id.button_search_cancel);
        SearchView searchView = topLayout.findViewById(R.id.search_view);
        // The inner search_plate view of the SearchView gets a transparent background further
        // down.
        View searchPlate = searchView.findViewById(R.id.search_plate);
        mRecyclerViewSearch = rootView.findViewById(R.id.recyclerView_search);
        ProgressBar progressBarSearch = rootView.findViewById(R.id.progressBar_search);
        Utility.setColorFilter(getResources(), progressBarSearch);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewSearch.setLayoutManager(linearLayoutManager);
        mRecyclerViewSearch.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewSearch, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                News selected = mSearchNews.get(position);
                selected.setNewsAsRead();
                int fontSize = getResources().getInteger(R.integer.webview_font_size);
                String content = selected.abstractDetail + "<style>body{font-family:'sans-serif-light'; font-size:" + fontSize + "px; color:rgb(93,93,93);}</style>";
                WebViewFragment webViewFragment = WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EMBEDDED, content, GlobalConstants.K_GA_NEWS + selected.title);
                NewsFragment.this.replaceFragment(webViewFragment);

            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));

        searchPlate.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        // This fragment is passed as the OnSearchInProgress callback, so results come back through
        // onSearchComplete.
        mSearchFeature = new SearchFeature(SearchFeature.ContentType.NEWS, this, buttonSearchCancel, searchView, mRecyclerViewNews, mRecyclerViewSearch, progressBarSearch);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mSearchFeature is assigned only in initSearchFeature, so the guard covers a pause that
        // happens before the view was created.
        if (mSearchFeature != null) {
            mSearchFeature.stopBackgroundTasks();
            mSearchFeature.clearSearchFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set again on every resume, including a return from the web view.
        setFragmentScreenName(GlobalConstants.K_GA_NEWS_LIST);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // END LIFECYCLE METHODS

    // INTERFACE IMPLEMENTATION

    @Override
    public void onSearchComplete(List<?> searchResult) {

        Log.d(TAG, "onSearchComplete()");
        if (searchResult != null) {

            try {

                // The result list is kept so that the search list's click handler can resolve
                // tapped positions against it.
                mSearchNews = (List<News>) searchResult;

                if (mRecyclerViewSearch != null) {
                    // Each completed search gets a new adapter, which replaces whatever the
                    // previous search displayed.
                    NewsAdapter adapter = new NewsAdapter(mContext, mSearchNews);
                    mRecyclerViewSearch.setAdapter(adapter);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Only the single-list result is used here, so this grouped-result overload and cancellation
     * do nothing.
     */
    @Override
    public void onSearchComplete(ArrayList<List<?>> searchResult) {

    }

    @Override
    public void onSearchCancelled() {

    }
    // END INTERFACE IMPLEMENTATION
}
