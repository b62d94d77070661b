/*
 * Supplies the two pages of a ViewPager2 for educational content. Position 0 creates the
 * highlights fragment, and any other position creates the root browse fragment for educational
 * items.
 */
package ch.selnorix.medactamore.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.ui.fragments.BrowseFragment;
import ch.selnorix.medactamore.ui.fragments.HighlightsFragment;

public class EducationalAdapter extends FragmentStateAdapter {

    public EducationalAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only positions 0 and 1 occur because getItemCount returns 2, so the else branch is page
        // 1.
        if (position == 0) {
            return HighlightsFragment.newInstance();
        } else
            return BrowseFragment.newInstanceRoot(GlobalConstants.K_CONTEXT_ITEM_TYPE_EDUCATIONAL, null);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
