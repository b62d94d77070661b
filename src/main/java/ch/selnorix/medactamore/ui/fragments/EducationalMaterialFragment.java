/*
 * Hosts a ViewPager2 fed by EducationalAdapter under a TabLayout, with two listeners keeping them
 * in step. A tab selection moves the pager, and a page change, such as a swipe, selects the
 * matching tab. Tabs and pages share indexes, so the constants below tie them together.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.ui.adapters.EducationalAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import com.google.android.material.tabs.TabLayout;

/**
 * Two tabs over the pages of EducationalAdapter: highlights, then the browse root.
 */
public class EducationalMaterialFragment extends BaseNavigationFragment {

    /**
     * These positions must match the page order of EducationalAdapter.
     */
    private static final int PAGE_HIGHLIGHTS = 0;
    /**
     * Example: tapping the browse tab calls setCurrentItem(1), and onPageSelected(1) then selects
     * tab 1.
     */
    private static final int PAGE_BROWSE = 1;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    public EducationalMaterialFragment() {
    }

    public static EducationalMaterialFragment newInstance() {
        return new EducationalMaterialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_educational_material, container, false);

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        // Using the child fragment manager and this fragment's lifecycle ties the page fragments
        // to this fragment rather than to the activity.
        viewPager.setAdapter(new EducationalAdapter(getChildFragmentManager(), getLifecycle()));

        // addTab with an index places each tab at its page position. TabLayout selects the first
        // tab added, so highlights starts selected.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.edu_tab_highlights), PAGE_HIGHLIGHTS);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.edu_tab_browse), PAGE_BROWSE);

        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Selecting the tab that is already selected only fires onTabReselected,
                        // which does nothing, so the two listeners never loop.
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }
                });

        viewPager.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the tab strip in step with swipes.
                        tabLayout.selectTab(tabLayout.getTabAt(position));
                    }
                });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentScreenName(GlobalConstants.K_GA_EDUCATIONAL_MATERIAL_LIST);
    }
}
