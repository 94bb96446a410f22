/*
 * Shows contacts with a name, email and checkbox, grouped under sticky headers by the first
 * character of each name. The constructor computes once the positions where that first character
 * changes and the character at each one. The SectionIndexer methods answer fast-scroll queries
 * from those two arrays, while header id and text are worked out per position. Sections come from
 * comparing neighbouring names, so each letter forms one section only if the list is already
 * sorted by first character, and every name must be non-empty. The arrays are not rebuilt if the
 * list changes later.
 */
package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.share.ContactsItem;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * <h1>ContactsListAdapter</h1>
 * <p>This is the custom adapter for the list view to show the list of user contacts using custom holder views
 */
public class ContactsListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * The context.
     */
    Context context;

    /**
     * The layout resource id.
     */
    int layoutResourceId;

    /**
     * The contacts list.
     */
    ArrayList<ContactsItem> contactsList;

    /**
     * Start position of each section, in ascending order.
     */
    private int[] mSectionIndices;
    /**
     * First character of each section, kept parallel to mSectionIndices.
     */
    private Character[] mSectionLetters;

    /**
     * Instantiates a new ContactsListAdapter with context,layout resource id, and contacts list.
     *
     * @param context         the context
     * @param layoutResourceId the layout resource id
     * @param contacts        the contacts list
     */
    public ContactsListAdapter(Context context, int layoutResourceId,
                               ArrayList<ContactsItem> contacts) {
        super();
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.contactsList = contacts;
        // Order matters here: getSectionLetters reads mSectionIndices, so the indices must be
        // computed first.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();

    }

    private int[] getSectionIndices() {
        if (contactsList.isEmpty()) {
            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // Example: names Anna, Alex, Ben, Cara, Carl give indices [0, 2, 3] and letters [A, B, C].
        // The comparison is case-sensitive, so "adam" following "Anna" starts a new section.
        char lastFirstChar = contactsList.get(0).getName().charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < contactsList.size(); i++) {
            if (contactsList.get(i).getName().charAt(0) != lastFirstChar) {
                lastFirstChar = contactsList.get(i).getName().charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = contactsList.get(mSectionIndices[i]).getName().charAt(0);
        }
        return letters;
    }

    public List<ContactsItem> getItems() {
        return contactsList;
    }

    @Override
    public int getCount() {
        return contactsList.size();
    }

    @Override
    public ContactsItem getItem(int position) {
        return contactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // Both this inflater and the one in getHeaderView need the context to be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            // Initialize view
            holder.relativeLayout = (RelativeLayout) row.findViewById(R.id.relBase);
            holder.txtTitle = (TextView) row.findViewById(R.id.text_contacts_name);
            holder.txtEmail = (TextView) row.findViewById(R.id.text_contacts_email);
            holder.checkBox = (CheckBox) row.findViewById(R.id.contactCheck);
            row.setTag(holder);
            // Besides the holder in the default tag, the row also stores each view under its own
            // id key.
            row.setTag(R.id.text_contacts_name, holder.txtTitle);
            row.setTag(R.id.text_contacts_email, holder.txtEmail);
            row.setTag(R.id.contactCheck, holder.checkBox);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The position tag and the checked state are reset on every bind, so a recycled checkbox
        // reflects the current contact.
        holder.checkBox.setTag(Integer.valueOf(position));
        holder.checkBox.setChecked(contactsList.get(position).isChecked());

        holder.txtTitle.setText(contactsList.get(position).getName());
        holder.txtEmail.setText(contactsList.get(position).getEmail());

        return row;
    }


    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An empty list maps every section to position 0. Out-of-range indexes are clamped, so
        // with indices [0, 2, 3] section 5 gives 3 and section -1 gives 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section that starts at or before the position. With indices [0, 2, 3],
        // position 1 first meets 2 at i = 1 and returns 0, and position 4 passes every start and
        // returns 2. A negative position returns -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.contacts_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Set header text as first char in section title
        CharSequence headerChar = contactsList.get(position).getName().subSequence(0, 1);
        // The header text is taken from this row's own name rather than from mSectionLetters.
        holder.text.setText(headerChar);
        return convertView;
    }

    /**
     * The header id is the char code of the name's first character, for example 'A' gives 65, so
     * rows sharing a first character share a header. Like the section grouping, this is
     * case-sensitive.
     */
    @Override
    public long getHeaderId(int position) {
        // Use first char as id
        return contactsList.get(position).getName().subSequence(0, 1).charAt(0);
    }

    /**
     * The Class ViewHolder.
     */
    public class ViewHolder {

        /**
         * The Text view.
         */
        TextView txtTitle, txtEmail;

        /**
         * The Check box.
         */
        CheckBox checkBox;

        /**
         * The Relative layout.
         */
        RelativeLayout relativeLayout;
    }

    /**
     * Header View Holder
     */
    class HeaderViewHolder {
        TextView text;
    }
}
