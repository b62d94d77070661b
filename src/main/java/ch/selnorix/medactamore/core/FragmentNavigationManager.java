/*
 * Drives one activity's fragment container and its toolbar. replaceFragment swaps the visible
 * fragment, pushes it onto the back stack and tags it with the stack size before the push, so
 * getCurrentFragment finds the top fragment under the tag count - 1. After each push or pop,
 * updateToolbarLeftButton shows a back arrow when more than one entry is stacked. The left
 * button's click handler reads that same flag to either open the drawer or pop. Every fragment
 * operation gets its FragmentManager through getActivityFragmentManager, which yields null while
 * App reports the application in background, so those operations do nothing then.
 */
package ch.selnorix.medactamore.core;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.ui.components.ImageDownloader;
import ch.selnorix.medactamore.ui.fragments.MapFragment;

/**
 * Manage the Activity content by adding or removing fragment.
 */
public class FragmentNavigationManager {
    private FragmentActivity mActivity;
    private Toolbar mToolbar;
    private SparseArray<Fragment> fragmentSparseArray;
    /**
     * Written only by updateToolbarLeftButton; the left button's click handler reads it to decide
     * between opening the drawer and popping a fragment.
     */
    private boolean showingBackButton;
    private RelativeLayout mToolbarLeftButtonContainer;
    private ImageView mToolbarLeftButton;
    private ImageView mToolbarTitleButton;
    private TextView mToolbarTitleText;
    private LinearLayout mToolbarTitleButtonContainer;
    private int mFragmentContainerResourceId;
    private LinearLayout mToolbarEventTitleContainer;
    private ImageView mImageViewMenuArrow;

    /**
     * @param fragmentContainerResourceId R id of the Layout that we want to use
     */
    public FragmentNavigationManager(FragmentActivity activity, int fragmentContainerResourceId, Toolbar toolbar) {
        this.mActivity = activity;
        this.mFragmentContainerResourceId = fragmentContainerResourceId;
        this.mToolbar = toolbar;

        fragmentSparseArray = new SparseArray<>();

        // The activity's layout must already be set before construction: a missing view here makes
        // setOnClickListener below throw.
        mToolbarLeftButtonContainer = activity.findViewById(R.id.appBarMain_btnLeftContainer);
        mToolbarLeftButton = activity.findViewById(R.id.appBarMain_btnLeft);

        mToolbarLeftButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    // With one entry or none on the back stack, the tap opens the navigation
                    // drawer instead; a layout without drawer_layout simply ignores the tap.
                    if (!showingBackButton) {
                        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
                        if (drawer != null)
                            drawer.openDrawer(GravityCompat.START);
                    } else {
                        removeFragment();
                    }
                }
            }
        });

        mToolbarTitleButton = activity.findViewById(R.id.appBarMain_btnTitle);
        mToolbarTitleText = activity.findViewById(R.id.appBarMain_txtTitle);
        mToolbarTitleButtonContainer = activity.findViewById(R.id.appBarMain_btnTitleContainer);
        mToolbarEventTitleContainer = activity.findViewById(R.id.linearLayout_eventTitleContainer);
        // Only the arrow methods tolerate this view being absent from the layout.
        mImageViewMenuArrow = activity.findViewById(R.id.imageView_eventMenuArrow);
    }

    /**
     * Show the event title container and hide the title button
     */
    public void showEventToolbar() {
        mToolbarEventTitleContainer.setVisibility(View.VISIBLE);
        mToolbarTitleButton.setVisibility(View.GONE);
    }

    /**
     * Hide the event title container and show the title button
     */
    public void hideEventToolbar() {
        mToolbarEventTitleContainer.setVisibility(View.GONE);
        mToolbarTitleButton.setVisibility(View.VISIBLE);
    }

    public void setToolbarTitleImage(final String imagePath, int defaultResource) {
        if (!Utility.isStringEmpty(imagePath)) {
            // The file name passed along is derived from the image URL; the default resource is
            // used directly when the path is empty.
            ImageDownloader.loadImage(mActivity, mToolbarTitleButton, imagePath, Utility.getFileNameFromUrl(imagePath), defaultResource);
        }
        else {
            mToolbarTitleButton.setImageResource(defaultResource);
        }
    }

    public void setToolbarTitleText(final String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            mToolbarTitleText.setText(titleText);
        } else {
            // A null or empty title shows the default_value string resource.
            mToolbarTitleText.setText(R.string.default_value);
        }
    }

    public void updateArrowMenuOpen() {
        if (mImageViewMenuArrow != null) {
            mImageViewMenuArrow.setImageResource(R.drawable.arrow_up_big_blue);
        }
    }

    public void updateArrowMenuClose() {
        if (mImageViewMenuArrow != null) {
            mImageViewMenuArrow.setImageResource(R.drawable.arrow_down_big_blue);
        }
    }

    public void setToolbarTitleClickListener(View.OnClickListener listener) {
        mToolbarTitleButtonContainer.setOnClickListener(listener);
    }

    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    public void removeFragment() {
        FragmentManager fragmentManager = getActivityFragmentManager();
        if (fragmentManager != null) {
            // popBackStackImmediate runs synchronously, so the count read by
            // updateToolbarLeftButton already reflects the pop.
            fragmentManager.popBackStackImmediate();
        }

        updateToolbarLeftButton();
    }

    public void removeAllFragments() {
        FragmentManager fragmentManager = getActivityFragmentManager();
        if (fragmentManager != null) {
            // The count is read once before the loop; for example, 3 entries lead to 3 pops,
            // leaving the stack empty and the toolbar showing the menu icon.
            int count = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                fragmentManager.popBackStackImmediate();
            }
        }

        updateToolbarLeftButton();
    }

    public int getNumberOfFragmentInTheBackStack() {
        FragmentManager fragmentManager = getActivityFragmentManager();
        int count = 0;
        if (fragmentManager != null) {
            // Flushes pending commit() calls so that a fragment just committed by replaceFragment
            // is included in the count; without it the count would lag by one.
            fragmentManager.executePendingTransactions();
            count = fragmentManager.getBackStackEntryCount();
        }

        return count;
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivityFragmentManager();
        if (fragmentManager != null) {
            // A MapFragment on top gets removeMapFragment() before it is replaced.
            Fragment currentFragment = getCurrentFragment();
            // Destroy map fragment in the UI
            if (currentFragment != null && currentFragment instanceof MapFragment) {
                ((MapFragment) currentFragment).removeMapFragment();
            }

            // Begin the transaction
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // I use the current number of fragments as tag, because it is unique
            String tag = Integer.toString(getNumberOfFragmentInTheBackStack());

            // Example: with 2 entries stacked the new fragment is tagged "2", the stack grows to
            // 3, and getCurrentFragment looks up "2".
            fragmentTransaction.replace(mFragmentContainerResourceId, fragment, tag);

            // Enable navigating back through the views by using the back button
            fragmentTransaction.addToBackStack(null);

            // Commit the transaction
            fragmentTransaction.commit();
        }

        // Although commit() is asynchronous, the count read here includes the new entry, because
        // getNumberOfFragmentInTheBackStack executes pending transactions first.
        updateToolbarLeftButton();
    }

    public Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getActivityFragmentManager();
        // With an empty back stack, or in background, the result is null.
        int count = getNumberOfFragmentInTheBackStack();
        Fragment result = null;

        if (fragmentManager != null && count > 0) {
            // I use the current number of fragments as tag, because it is unique
            String tag = Integer.toString(count - 1);
            result = fragmentManager.findFragmentByTag(tag);
        }

        return result;
    }

    private FragmentManager getActivityFragmentManager() {
        // When this returns null, callers skip the fragment work but still update the toolbar; the
        // count then reads 0, so the menu icon is shown.
        return (mActivity != null && App.isApplicationInForeground()) ? mActivity.getSupportFragmentManager() : null;
    }

    private void updateToolbarLeftButton() {
        // Example: first push gives count 1 and the menu icon; second push gives 2 and the back
        // arrow; tapping back pops to 1 and restores the menu icon, so the root entry is never
        // popped through this button.
        if (getNumberOfFragmentInTheBackStack() > 1) {
            showingBackButton = true;
            mToolbarLeftButton.setImageResource(R.drawable.arrow_back);
        } else {
            showingBackButton = false;
            mToolbarLeftButton.setImageResource(R.drawable.ico_navbar_menu);
        }
    }
}
