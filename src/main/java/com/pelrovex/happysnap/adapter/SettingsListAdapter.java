/*
 * Lists settings entries in two layouts, chosen by each item's own item type. Type 1 is a tappable
 * name; any other type is a name with a switch for uploading over mobile data. Listeners are
 * attached once, when a row is inflated, and find their item through the row position that every
 * bind stores as the view's tag. A tap forwards the item's action string to the registered
 * SettingsItemClickListener. A switch change forwards the action together with the new checked
 * state. The switch's own state comes from PreferenceStorage, not from the item.
 */
package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.settings.SettingsListItem;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import java.util.List;

/**
 * This class extends BaseAdapter and provides several views for the list of
 * SettingsListItem items.
 */
public class SettingsListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SettingsItemClickListener settingsItemClickListener;
    private Activity activity;
    private List<SettingsListItem> settingsListItems;


    /**
     * Constructor
     *
     * @param activity
     * @param settingsListItems
     */
    public SettingsListAdapter(Activity activity,
                               List<SettingsListItem> settingsListItems) {

        this.activity = activity;
        this.settingsListItems = settingsListItems;
    }

    @Override
    public int getCount() {
        return settingsListItems.size();
    }

    @Override
    public Object getItem(int location) {
        return settingsListItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Item types come straight from SettingsListItem.getItemType, so they must stay within 0
        // to 2 for the list's view recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return settingsListItems.get(position).getItemType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only type 1 gets the name-only layout; every other type value falls through to the
        // switch layout.
        if (getItemViewType(position) == 1) {
            View vi = convertView;
            SettingsListAdapter.ViewHolder holder = null;

            if (vi == null) {
                LayoutInflater mInflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                vi = mInflater.inflate(
                        R.layout.settings_list_item_type1, null);

                holder = new ViewHolder();

                holder.txtName = (TextView) vi.findViewById(R.id.lblItemName);
                // Created once per inflated row; it reads the position from the tag at click time
                // because the row may since have been rebound to a different item.
                holder.txtName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        int tagPosition = (Integer) view.getTag();
                        // settingsItemClickListener must be set before the user taps, since it is
                        // called without a null check.
                        settingsItemClickListener.onSettingsItemClicked(settingsListItems.get(tagPosition).getItemAction());

                    }
                });

                vi.setTag(holder);
            } else {
                holder = (SettingsListAdapter.ViewHolder) vi.getTag();
            }

            // set position
            holder.txtName.setTag(position);
            // set name
            holder.txtName.setText(settingsListItems.get(position).getItemName());

            return vi;
        } else {
            View vi = convertView;
            SettingsListAdapter.ViewHolder holder = null;
            if (vi == null) {
                LayoutInflater mInflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                vi = mInflater.inflate(
                        R.layout.settings_list_item_type2, null);

                holder = new ViewHolder();

                holder.txtName = (TextView) vi.findViewById(R.id.lblItemName);
                holder.switchAllowDataUpload = (SwitchCompat) vi.findViewById(R.id.allow_upload_over_data_switch);
                // Attached once at inflation, like the name's click listener, and it resolves its
                // item through the switch's tag.
                holder.switchAllowDataUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        int tagPosition = (Integer) compoundButton.getTag();
                        settingsItemClickListener.onSettingsItemSwitchChanged(settingsListItems.get(tagPosition).getItemAction(), checked);
                    }
                });
                vi.setTag(holder);
            } else {
                holder = (SettingsListAdapter.ViewHolder) vi.getTag();
            }
            // set position
            holder.txtName.setTag(position);
            // The tag is set before setChecked below, so a change reported while binding resolves
            // to this row's item rather than the one the row showed before.
            holder.switchAllowDataUpload.setTag(position);
            // set name
            holder.txtName.setText(settingsListItems.get(position).getItemName());
            // Every switch row shows the same stored preference, whatever its item. setChecked
            // notifies the listener when the value differs, so binding a row whose switch was in
            // the other state reports a switch change.
            holder.switchAllowDataUpload.setChecked(PreferenceStorage.canUploadUsingData(activity));
            return vi;
        }
    }

    /**
     * This inner class contains all the views in a settings list item. This
     * class instance is used to maintain data consistency and eliminates the
     * need of loading already loaded views
     */
    public class ViewHolder {
        public TextView txtName;
        public SwitchCompat switchAllowDataUpload;
    }

    /**
     * Both callbacks receive the bound item's action string rather than its position.
     */
    public interface SettingsItemClickListener {
        void onSettingsItemClicked(final String itemAction);

        void onSettingsItemSwitchChanged(String itemAction, boolean state);
    }

    public void setSettingsItemClickListener(SettingsItemClickListener settingsItemClickListener) {
        this.settingsItemClickListener = settingsItemClickListener;
    }
}
