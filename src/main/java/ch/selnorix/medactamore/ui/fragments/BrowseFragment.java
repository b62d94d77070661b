/*
 * Shows one level of a folder tree of material items, one fragment instance per level, with a
 * search bar over it. The factory methods pack depth, path, root flag, content type and event id
 * into the arguments, onCreate copies them into fields, and onCreateView loads that level's items
 * from the Service singleton into a list. A tap on a folder row replaces this fragment with a
 * child one level deeper whose path extends the current one; a tap on a file goes to
 * manageFileAccess. Search runs in SearchFeature, which calls back into onSearchComplete to fill a
 * second list.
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.ui.adapters.BrowseAdapter;
import ch.selnorix.medactamore.ui.adapters.SearchResultsAdapter;
import ch.selnorix.medactamore.ui.base.BaseMaterialFragment;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;
import ch.selnorix.medactamore.ui.components.SearchFeature;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragment extends BaseMaterialFragment implements SearchFeature.OnSearchInProgress {
  private static final String TAG = "BrowseFragment";

  private static final String BUNDLE_LEVEL = "bundleLevel";
  private static final String BUNDLE_PATH = "bundlePath";
  private static final String BUNDLE_ROOT = "bundleRoot";
  private static final String BUNDLE_TYPE = "bundleType";
  private static final String BUNDLE_EVENT_ID = "bundleEventId";

  private Context mContext;
  private LinearLayoutManager mLinearLayoutManager;
  private RecyclerView mRecyclerViewBrowse;
  private RecyclerView mRecyclerViewSearch;
  private SearchFeature mSearchFeature;

  /**
   * Depth of this level in the tree, zero at the root; it selects the items to load and is passed
   * on to SearchFeature.
   */
  private int mDeepLevel;
  private String mCurrentPath;
  /**
   * True only for the root instance, where both header labels are hidden.
   */
  private boolean mIsRoot;
  /**
   * Content type; the posters constant switches the header text and the adapter's poster flag, and
   * any other value is treated as educational material.
   */
  private int mType;
  private String mEventId;
  /**
   * Results of the last completed search, read by position when a search row is tapped.
   */
  private List<MaterialItem> mSearchResults;

  private List<MaterialItem> mMaterialItemList;

  /**
   * Creates a new root instance of this fragment
   *
   * @return the fragment
   */
  public static BrowseFragment newInstanceRoot(int type, String eventId) {
    // Root instances always start at level 0 on the root files path; eventId may be null, which
    // makes onCreateView use the listing without an event id.
    BrowseFragment fragment = new BrowseFragment();
    Bundle args = new Bundle();
    args.putInt(BUNDLE_LEVEL, 0);
    args.putString(BUNDLE_PATH, GlobalConstants.K_ROOT_PATH_FILES);
    args.putBoolean(BUNDLE_ROOT, true);
    args.putInt(BUNDLE_TYPE, type);
    args.putString(BUNDLE_EVENT_ID, eventId);

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Creates a new child instance of this fragment for the given folder
   *
   * @return the fragment
   */
  public static BrowseFragment newInstanceChild(int deepLevel, String path, int type, String eventId) {
    // deepLevel and path must match the folder being opened; the browse click handler passes the
    // tapped item's level plus one and its joined path.
    BrowseFragment fragment = new BrowseFragment();
    Bundle args = new Bundle();
    args.putInt(BUNDLE_LEVEL, deepLevel);
    args.putString(BUNDLE_PATH, path);
    args.putBoolean(BUNDLE_ROOT, false);
    args.putInt(BUNDLE_TYPE, type);
    args.putString(BUNDLE_EVENT_ID, eventId);

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Default constructor
   */
  public BrowseFragment() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      // The fallbacks only apply to absent keys; without any arguments the fields keep Java
      // defaults, so mIsRoot is false and mCurrentPath is null.
      mDeepLevel = args.getInt(BUNDLE_LEVEL, 0);
      mCurrentPath = args.getString(BUNDLE_PATH, GlobalConstants.K_ROOT_PATH_FILES);
      mIsRoot = args.getBoolean(BUNDLE_ROOT, true);
      mType = args.getInt(BUNDLE_TYPE, 0);
      mEventId = args.getString(BUNDLE_EVENT_ID, null);
    }
    // Cached once here and used to build the layout managers and adapters later in onCreateView.
    mContext = getContext();
  }

  @Override
  public void onSaveInstanceState(Bundle saveInstanceState) {
    super.onSaveInstanceState(saveInstanceState);
    // This reads the manager created in onCreateView to save the browse list's scroll position; an
    // instance whose view was never created has none.
    if (mLinearLayoutManager != null) {
      saveInstanceState.putParcelable(GlobalConstants.RECYCLER_VIEW_SCROLL_STATE, mLinearLayoutManager.onSaveInstanceState());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_browse, container, false);

    TextView headerFragment = view.findViewById(R.id.headerFragment);
    TextView headerFolder = view.findViewById(R.id.headerFolder);

    if (mIsRoot) {
      headerFragment.setVisibility(View.GONE);
      headerFolder.setVisibility(View.GONE);
    } else {
      // Any type other than posters gets the educational header.
      if (mType != GlobalConstants.K_CONTEXT_ITEM_TYPE_POSTERS) {
        headerFragment.setText(getString(R.string.header_educational));
      } else {
        headerFragment.setText(getString(R.string.header_eposters));
      }

      headerFolder.setText(mCurrentPath);
    }

    mLinearLayoutManager = new LinearLayoutManager(mContext);
    mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    // The event-specific overload is used whenever an event id was given to the factory method.
    if (mEventId == null) {
      mMaterialItemList = Service.getInstance().getListMaterialItems(mDeepLevel, mCurrentPath, mType);
    } else {
      mMaterialItemList = Service.getInstance().getListMaterialItems(mDeepLevel, mCurrentPath, mEventId, mType);
    }

    BrowseAdapter browseAdapter = new BrowseAdapter(mContext, mMaterialItemList, mType == GlobalConstants.K_CONTEXT_ITEM_TYPE_POSTERS);

    mRecyclerViewBrowse = view.findViewById(R.id.recyclerView_browse);
    mRecyclerViewBrowse.setLayoutManager(mLinearLayoutManager);
    mRecyclerViewBrowse.setAdapter(browseAdapter);
    // Positions delivered here index mMaterialItemList directly, so the adapter must show that
    // same list in the same order.
    mRecyclerViewBrowse.addOnItemTouchListener(
        new RecyclerViewClickListener(mContext, mRecyclerViewBrowse, new RecyclerViewClickListener.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            MaterialItem item = mMaterialItemList.get(position);

            if (item.isFolder) {
              // Open the folder in a new child fragment
              BrowseFragment newFragment = BrowseFragment.newInstanceChild(item.level + 1,
                  (item.level <= 0) ? (item.path + item.title) : (item.path + "/" + item.title), mType, mEventId);

              // Type and event id are carried unchanged into every child, so one browsing session
              // stays in one section.
              replaceFragment(newFragment);
            } else {
              manageFileAccess(item, Type.EDUCATIONAL_MATERIAL, true);
            }
          }

          @Override
          public void onItemPressed(View view, int position) {
          }
        })
    );

    // Must run after mRecyclerViewBrowse is set, since SearchFeature receives the browse list
    // along with the results list.
    initSearchFeature(view);

    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Null when onPause comes before any view was created; otherwise pending search work is
    // stopped and keyboard focus is released.
    if (mSearchFeature != null) {
      mSearchFeature.stopBackgroundTasks();
      mSearchFeature.clearSearchFocus();
    }
  }

  /**
   * Fill the fields and begin the main search
   */
  private void initSearchFeature(View view) {
    View searchBar = view.findViewById(R.id.layout_search_bar);
    Button cancelSearch = searchBar.findViewById(R.id.button_search_cancel);
    SearchView searchView = searchBar.findViewById(R.id.search_view);
    View searchPlate = searchView.findViewById(R.id.search_plate);
    mRecyclerViewSearch = view.findViewById(R.id.recyclerView_search);
    ProgressBar progressBar = view.findViewById(R.id.progressBar_search);
    Utility.setColorFilter(getResources(), progressBar);

    LinearLayoutManager llm = new LinearLayoutManager(mContext);
    mRecyclerViewSearch.setLayoutManager(llm);
    mRecyclerViewSearch.addOnItemTouchListener(
        new RecyclerViewClickListener(getContext(), mRecyclerViewSearch, new RecyclerViewClickListener.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            // Search clicks index mSearchResults, which is filled in onSearchComplete. Folders in the
            // results do nothing when tapped.
            MaterialItem item = mSearchResults.get(position);
            if (!item.isFolder) {
              manageFileAccess(item, Type.EDUCATIONAL_MATERIAL, true);
            }
          }

          @Override
          public void onItemPressed(View view, int position) {
          }
        })
    );

    // Clears the SearchView's internal plate background so the search bar layout's own background
    // shows through.
    searchPlate.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

    // SearchFeature gets both lists and the progress bar, and reports back through this fragment's
    // OnSearchInProgress methods.
    mSearchFeature = new SearchFeature(SearchFeature.ContentType.EDUCATIONAL_MATERIAL, this, cancelSearch,
        searchView, mRecyclerViewBrowse, mRecyclerViewSearch, progressBar, mDeepLevel);
  }

  @Override
  public void onSearchComplete(ArrayList<List<?>> finalResultList) {
  }

  @Override
  public void onSearchComplete(List<?> finalList) {
    Log.d(TAG, "onSearchComplete()");

    // A null result keeps the previous results adapter and mSearchResults.
    if (finalList != null) {
      try {
        // Stored before the adapter is swapped so taps on the new rows index the same list the
        // adapter shows.
        mSearchResults = (List<MaterialItem>) finalList;
        // Results can arrive after the view is gone; then only mSearchResults is updated.
        if (mRecyclerViewSearch != null) {
          SearchResultsAdapter searchResultsAdapter = new SearchResultsAdapter(mContext, (List) finalList);
          mRecyclerViewSearch.setAdapter(searchResultsAdapter);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onSearchCancelled() {

  }
}
