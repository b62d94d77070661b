/*
 * Supplies the two ViewPager2 pages of the favourites screen: page 0 shows presentations and page
 * 1 shows the speaker list in favourites mode. Because getItemCount is fixed at 2, the pager never
 * requests the default case.
 */
package ch.selnorix.medactamore.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ch.selnorix.medactamore.ui.fragments.FacultyListFragment;
import ch.selnorix.medactamore.ui.fragments.PresentationFragment;

public class FavouritesAdapter extends FragmentStateAdapter {

    public FavouritesAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return PresentationFragment.newInstance();
            case 1:
                return FacultyListFragment.newInstanceFavoriteSpeakers();
            default:
                return new FacultyListFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must stay equal to the number of handled positions in createFragment.
        return 2;
    }
}
