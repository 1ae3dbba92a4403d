/*
 * Binds contacts to list rows with an optional header label and keeps section tables for a
 * fast-scroll index. initSections walks the items in order and opens a new section whenever an
 * item's non-null header differs from the previous item's header, recording each section's first
 * position, each position's section and each section's item count. notifyDataSetChanged rebuilds
 * these tables before the list redraws, and getPositionForIndex sums the counts to find where a
 * named section starts.
 */
package com.bravaza.music.atls.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;

import com.bravaza.music.atls.model.Contact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends MyBaseAdapter<Contact> implements SectionIndexer {

    /**
     * Header names in order of appearance; the index into this list is the section number used by
     * both maps.
     */
    private List<String> sections;
    /**
     * Item count per section, in the same order as sections; getPositionForIndex sums it.
     */
    private ArrayList<Integer> subItemNum = new ArrayList<Integer>();
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;

    public ContactAdapter(Context mContext, List<Contact> mList) {
        super(mContext, mList, R.layout.item_listview_contact);
        initSections();
    }

    public void initSections() {
        subItemNum.clear();
        int currentSubItemNum = 0;
        // Section numbers start at 0, the index into sections, because they are incremented
        // before first use. Position i maps to section -1 until the first non-null header is seen.
        int indexSection = -1;
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        sections = new ArrayList<String>();
        // An empty string stands for "no previous header", so a first item with a header always
        // opens section 0.
        String lastName = "";
        for (int i = 0; i < getCount(); i++) {
            if (i < 0)
                continue;
            String name = getItem(i).header;
            if (i > 0)
                lastName = getItem(i - 1).header;

            if (name != null && !name.equals(lastName)) {
                indexSection++;
                sections.add(name);
                positionOfSection.put(indexSection, i);
                // Closes the previous section's count; it is 0 and skipped while no section has
                // been opened yet.
                if (currentSubItemNum != 0)
                    subItemNum.add(currentSubItemNum);
                currentSubItemNum = 1;
                // the last section also needs its item count
                if (i == getCount() - 1) {
                    subItemNum.add(currentSubItemNum);
                }
            } else {
                // Items before the first non-null header are not counted, since currentSubItemNum
                // is still 0 there.
                if (currentSubItemNum != 0)
                    currentSubItemNum++;
                if (i == getCount() - 1) {
                    subItemNum.add(currentSubItemNum);
                }
            }
            // Example: headers A,A,B give sectionOfPosition 0→0, 1→0, 2→1; positionOfSection 0→0,
            // 1→2; subItemNum [2,1].
            sectionOfPosition.put(i, indexSection);
        }
    }

    private DisplayImageOptions avatar() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.ic_default_head)
                .showImageOnFail(R.drawable.ic_default_head)
                .cacheInMemory(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.ic_default_head)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void convert(ViewHolder holder, Contact item, int position) {
        String nick = item.name;
        String title = item.header;
        // Rows are recycled, so the header label is hidden or shown on every bind.
        if (!item.isHeader) {
            holder.setVisibility(R.id.contactitem_catalog, View.GONE);
        } else {
            holder.setVisibility(R.id.contactitem_catalog, View.VISIBLE);
            holder.setText(R.id.contactitem_catalog, title);
        }
        holder.setImageResource(R.id.contactitem_avatar_iv,R.drawable.ic_default_head);
        holder.setText(R.id.tv_contact_item_num,item.phone);
        // A null or empty name shows a fixed placeholder label.
        if (!TextUtils.isEmpty(nick)) {
            holder.setText(R.id.contactitem_nick_name, nick);
        } else {
            holder.setText(R.id.contactitem_nick_name, "无名联系人");
        }
        // Set both ways because a recycled row's checkbox keeps its last state.
        if (item.isCheck) {
            ((CheckBox)holder.getView(R.id.checkbox)).setChecked(true);
        } else {
            ((CheckBox)holder.getView(R.id.checkbox)).setChecked(false);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilt first so getSections and the lookups match the new data when the list asks for
        // them.
        initSections();
        super.notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Keys are 0-based like the sections list, so the position for section k is stored under
        // key k; missing keys return 0.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions missing from the map, such as past the end, return 0.
        return sectionOfPosition.get(position);
    }


    /**
     * Example: sections [A,B] with subItemNum [2,1] and selIndex "B" skip A's 2 items and return
     * 2; an unknown name returns -1. selIndex must not be null, since equals is called on it.
     */
    public int getPositionForIndex(String selIndex) {
        int position = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (selIndex.equals(sections.get(i))) {
                return position;

            }
            position += subItemNum.get(i);
        }
        return -1;
    }


    /**
     * Returns the list itself; a rebuild assigns a new list, so a held reference keeps the old
     * names.
     */
    public List<String> getSectionList() {
        return sections;
    }

}
