/*
 * Shows MacroArea items as a list grouped under date headers, using a sectioned RecyclerView
 * adapter. The constructor buckets every row under each section whose pureDate matches, ignoring
 * case, and keeps the buckets in listRowForSection in the same order as sections. Section counts,
 * item counts and binding all read those buckets by section index. Header views show the section's
 * formatted date. Item views show a title and a type icon, and a tap is passed to the listener set
 * through setSectionedRecyclerViewListener.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.MacroArea;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhatsOnAdapter extends SectionedRecyclerViewAdapter<WhatsOnAdapter.ViewHolder>
{

    private List<MacroArea> rows = null;
    private List<MacroArea> sections = null;
    private Context context;
    private SectionedRecyclerViewListener mListener;
    /**
     * One bucket per entry of sections, at the same index, so getItemCount(section) and
     * onBindViewHolder can look up rows by section number.
     */
    private List<List<MacroArea>> listRowForSection = new ArrayList<>();


    public WhatsOnAdapter(List<MacroArea> items, List<MacroArea> sections, Context context) {
        rows = items;
        this.sections = sections;
        this.context = context;

        //Create Rows for section
        for (MacroArea section : sections)
        {
            List<MacroArea> insideRows = new ArrayList<>();
            for (MacroArea row : rows ) {
                // A row whose pureDate matches no section is never shown. A row is copied into
                // every section sharing its pureDate, so two sections with the same pureDate each
                // list the same rows.
                if (section.pureDate.equalsIgnoreCase(row.pureDate))
                {
                    insideRows.add(row);
                }
            }
            listRowForSection.add(insideRows);
        }
    }

    public interface SectionedRecyclerViewListener {
        void OnSelectMacroArea(MacroArea macroArea);
    }

    public void setSectionedRecyclerViewListener(SectionedRecyclerViewListener listener){
        this.mListener = listener;
    }


    @Override
    public WhatsOnAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // VIEW_TYPE_HEADER comes from the sectioned base adapter. Headers and rows share one
        // ViewHolder class but inflate different layouts.
        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.section_list_whatson, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_list_whatson, parent, false);
        }
        return new WhatsOnAdapter.ViewHolder(view);
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCount(int section) {
        // Counts the bucket built in the constructor, for example 3 when three rows share this
        // section's pureDate.
        return listRowForSection.get(section).size();
    }

    @Override
    public void onBindHeaderViewHolder(WhatsOnAdapter.ViewHolder holder, int section) {
        MacroArea itemRow = sections.get(section);
        // The header text comes from the section's date field, not from pureDate, which is used
        // only for grouping.
        holder.title.setText(Utility.convertDateToStringRender(itemRow.date));
    }


    @Override
    public void onBindViewHolder(WhatsOnAdapter.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        final MacroArea macroArea = listRowForSection.get(section).get(relativePosition);
        holder.title.setText(macroArea.title);

        // Rows without a type fall back to the generic "other program" icon. Typed rows get their
        // icon resource from Service.
        if (macroArea.type != null) {
            int imageResourceId = Service.getInstance().getMacroAreaRowImageByType(macroArea.type);
            holder.imgType.setImageDrawable(context.getResources().getDrawable(imageResourceId));
        }
        else {
            holder.imgType.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_other_program_on));
        }

        // The listener is read when the row is tapped, not when it is bound, so it can be set
        // after the adapter is attached.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.OnSelectMacroArea(macroArea);
            }
        });
    }



    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout mainLayout;
        public TextView title;
        public ImageView imgType;
        public int typeView;

        public ViewHolder(View itemView)
        {
            super(itemView);

            title    = itemView.findViewById(R.id.txtTitle);
            // The header layout may not contain imgType. In that case the field stays null, so
            // only item views have an icon to set.
            if (itemView.findViewById(R.id.imgType) != null)
                imgType = itemView.findViewById(R.id.imgType);

            mainLayout = itemView.findViewById(R.id.layoutRow);
        }
    }
}
