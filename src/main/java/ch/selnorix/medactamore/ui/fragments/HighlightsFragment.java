/*
 * In onCreateView it asks Service for the highlighted material items of the root files path and
 * keeps them in mHighlights. It then shows them through HighlightsAdapter. A tap maps the row
 * position back to mHighlights. For a non-folder item it hands the item to manageFileAccess from
 * BaseMaterialFragment with the educational material type.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.MaterialItem;
import ch.selnorix.medactamore.ui.adapters.HighlightsAdapter;
import ch.selnorix.medactamore.ui.base.BaseMaterialFragment;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import java.util.List;

/**
 * Lists the highlighted educational material of the root folder. A tap opens the document.
 */
public class HighlightsFragment extends BaseMaterialFragment {

    /**
     * Reloaded on each onCreateView, so a recreated view shows what Service holds at that time.
     */
    private List<MaterialItem> mHighlights;

    public HighlightsFragment() {
    }

    public static HighlightsFragment newInstance() {
        return new HighlightsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_highlights, container, false);

        // The adapter and the click handler share this list, so positions line up.
        mHighlights = Service.getInstance().getListMaterialItems(0, GlobalConstants.K_ROOT_PATH_FILES, GlobalConstants.K_CONTEXT_ITEM_TYPE_HIGHLIGHTED);

        // The adapter and the click handler use the same mHighlights, so a row position is a valid
        // index into it.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_highlights);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new HighlightsAdapter(getContext(), mHighlights));
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getContext(), recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Highlights are shown as documents only, so a folder does nothing.
                MaterialItem item = mHighlights.get(position);
                if (!item.isFolder) {
                    // The base class decides how the document opens. It gets the item, the
                    // educational material type and true.
                    manageFileAccess(item, Type.EDUCATIONAL_MATERIAL, true);
                }
            }

            @Override
            public void onItemPressed(View view, int position) {
            }
        }));

        return view;
    }
}
