/*
 * Renders a list of AlbumSettings as rows in six layouts, chosen by each item's type.
 * getItemViewType maps types 1 to 5 onto view types 0 to 4 and any other type onto 5. getView
 * inflates a layout and tags a holder on it the first time, reuses the tagged holder for recycled
 * rows, and then binds data by row type. The type-1 row's EditText is kept in a field so
 * getAlbumName can read it, and a TextWatcher writes each edit back into item 0. Date and location
 * rows pass taps to the listener from setOnDateLocationClickListener, which must be set before
 * such a row is tapped.
 */
package com.pelrovex.happysnap.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.albumsettings.AlbumSettings;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.interfaces.OnDateLocationClickListener;

import java.util.ArrayList;

/**
 * <h1>AlbumSettingsAdapter</h1>
 * <p>This is the custom adapter for the list view to show the different types of settings allowed to modify.
 */
public class AlbumSettingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AlbumSettings> settingsList;
    private OnDateLocationClickListener onDateLocationClickListener;
    private LayoutInflater inflator;
    /**
     * Points at the EditText of the most recently inflated type-1 row. It is assigned only when
     * such a row is inflated, so it stays null until then.
     */
    private EditText lblAlbumName;

    /**
     * For get album name
     *
     * @return album name
     */
    public String getAlbumName() {

        // Before any type-1 row has been inflated, for example before the list is first drawn,
        // this falls through and the method returns the empty string.
        if (lblAlbumName != null) {
            return lblAlbumName.getText().toString();
        }

        return "";
    }

    /**
     * Set listener for date and location
     *
     * @param onDateLocationClickListener listener to set
     */
    public void setOnDateLocationClickListener(OnDateLocationClickListener onDateLocationClickListener) {
        this.onDateLocationClickListener = onDateLocationClickListener;
    }

    /**
     * <h1>AlbumSettingsAdapter</h1>
     * <p>This is the custom adapter for list view to show settings using custom holder views
     *
     * @param ctx          is the context used to get the layout inflater
     * @param settingsList is the arrayList that contains the list of album settings
     */
    public AlbumSettingsAdapter(Context ctx, ArrayList<AlbumSettings> settingsList) {
        context = ctx;
        this.settingsList = settingsList;
        // The inflater is fetched once here and reused for every row inflated in getView.
        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover every value getItemViewType can return, 0 through 5. ListView
        // indexes its recycled-view heaps by view type, so a smaller count would break recycling.
        return 6;
    }

    @Override
    public int getCount() {
        return settingsList.size();
    }

    @Override
    public AlbumSettings getItem(int position) {
        return settingsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // A setting of type N from 1 to 5 maps to view type N-1. Any other type, such as 0 or 7,
        // falls through to view type 5, the date/location layout.
        if (getItem(position).getType() == 1) {
            return 0;
        } else if (getItem(position).getType() == 2) {
            return 1;
        } else if (getItem(position).getType() == 3) {
            return 2;
        } else if (getItem(position).getType() == 4) {
            return 3;
        } else if (getItem(position).getType() == 5) {
            return 4;
        } else {
            return 5;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AlbumSettings settings = getItem(position);

        // rowType picks both the layout to inflate and the single holder used below. The other
        // five holders stay null.
        int rowType = getItemViewType(position);
        View v = convertView;
        Type1Holder holder1 = null;
        Type2Holder holder2 = null;
        Type3Holder holder3 = null;
        Type4Holder holder4 = null;
        Type5Holder holder5 = null;
        Type6Holder holder6 = null;

        // A null convertView means a new row must be built and its holder stored as the tag.
        // Otherwise ListView has handed back a view of this same view type, so its tag is cast to
        // the matching holder.
        if (convertView == null) {

            if (rowType == 0) {
                v = inflator.inflate(R.layout.single_album_settings_type1, parent, false);

                holder1 = new Type1Holder();
                holder1.lblTitle = (TextView) v.findViewById(R.id.lblTitle);
                // This field is overwritten each time a type-1 row is inflated, so it always
                // refers to the latest one.
                lblAlbumName = (EditText) v.findViewById(R.id.lblTitleContent);
                holder1.lblTitleContent = lblAlbumName;

                holder1.lblTitleContent.setFocusable(true);

                // Keeps the first item's value in sync with the entered album name
                lblAlbumName.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // The edit is stored in item 0 whatever position this row was built for,
                        // so the title setting has to be the first list item. The watcher is added
                        // only at inflation, so a recycled row never gets a second watcher.
                        getItem(0).setValue(s.toString());
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });

                v.setTag(holder1);

            } else if (rowType == 1) {
                v = inflator.inflate(R.layout.single_album_settings_type2, parent, false);
                holder2 = new Type2Holder();
                holder2.lblAllowPushNotification = (TextView) v.findViewById(R.id.lblAllowPushNotification);
                holder2.switchButton = (Switch) v.findViewById(R.id.switchButton);
                holder2.relLayout2 = (RelativeLayout) v.findViewById(R.id.relLayout2);

                v.setTag(holder2);

            } else if (rowType == 2) {
                v = inflator.inflate(R.layout.single_album_settings_type3, parent, false);
                holder3 = new Type3Holder();
                holder3.lblHeader = (TextView) v.findViewById(R.id.lblHeader);

                v.setTag(holder3);

            } else if (rowType == 3) {
                v = inflator.inflate(R.layout.single_album_settings_type4, parent, false);
                holder4 = new Type4Holder();
                holder4.lblSubTitle = (TextView) v.findViewById(R.id.lblSubTitle);
                holder4.imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
                holder4.relLayout4 = (RelativeLayout) v.findViewById(R.id.relLayout4);

                v.setTag(holder4);

            } else if (rowType == 4) {
                v = inflator.inflate(R.layout.single_album_settings_type5, parent, false);
                holder5 = new Type5Holder();
                holder5.lblEventCode = (TextView) v.findViewById(R.id.lblEventCode);
                holder5.lblEventCodeValue = (TextView) v.findViewById(R.id.lblEventCodeValue);

                v.setTag(holder5);
            }

            // This is a separate if rather than another else-if. Because type 5 matches none of
            // the branches above, still only one layout is inflated per call.
            if (rowType == 5) {
                v = inflator.inflate(R.layout.single_album_settings_type6, parent, false);
                holder6 = new Type6Holder();
                holder6.lblDate = (TextView) v.findViewById(R.id.lblDate);
                holder6.lblDateContent = (TextView) v.findViewById(R.id.lblDateContent);

                v.setTag(holder6);
            }
        } else {
            if (rowType == 0) {
                holder1 = (Type1Holder) v.getTag();

            } else if (rowType == 1) {
                holder2 = (Type2Holder) v.getTag();

            } else if (rowType == 2) {
                holder3 = (Type3Holder) v.getTag();

            } else if (rowType == 3) {
                holder4 = (Type4Holder) v.getTag();

            } else if (rowType == 4) {
                holder5 = (Type5Holder) v.getTag();

            } else if (rowType == 5) {
                holder6 = (Type6Holder) v.getTag();
            }
        }

        // Binding runs for new and recycled rows alike, so a reused view shows the current item's
        // data.
        if (rowType == 0) {
            holder1.lblTitle.setText(settings.getTitle());
            // The EditText is overwritten only for a "title" field with a non-empty value. In any
            // other case it keeps the text it already holds, including text left in a recycled
            // row.
            if (settings.getFieldType().equalsIgnoreCase("title") && !settings.getValue().equalsIgnoreCase("")) {
                holder1.lblTitleContent.setText(settings.getValue());
            }

            // The listener is replaced on every bind. Done hides the keyboard and consumes the
            // event, while other actions return false and get default handling. The cast needs the
            // adapter to have been built with an Activity as its context.
            holder1.lblTitleContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        HappySnapHelper.hideKeyboard((Activity) context);
                        return true;
                    }
                    return false;
                }
            });
        } else if (rowType == 1) {
            // The push-notification row is always drawn grey, with both its container and its
            // switch disabled.
            holder2.lblAllowPushNotification.setTextColor(context.getResources().getColor(R.color.text_light_gray));

            holder2.relLayout2.setEnabled(false);
            holder2.switchButton.setEnabled(false);
        } else if (rowType == 2) {
            holder3.lblHeader.setText(settings.getTitle());

        } else if (rowType == 3) {
            holder4.lblSubTitle.setText(settings.getTitle());

            // deleteEventAlbum, resetEventCode and deactivateEventCode hide the arrow.
            // manageGuests is drawn black and enabled, while downloadPhotos and moderateContent
            // are drawn grey and disabled. guestsCount puts the value before the title, so value
            // "12" and title "Guests" show "12 Guests". Other field types keep whatever arrow
            // visibility and colour the recycled view already had.
            if (settings.getFieldType().equalsIgnoreCase("deleteEventAlbum")) {
                holder4.imgArrow.setVisibility(View.GONE);
            } else if (settings.getFieldType().equalsIgnoreCase("resetEventCode")) {
                holder4.imgArrow.setVisibility(View.GONE);
            } else if (settings.getFieldType().equalsIgnoreCase("deactivateEventCode")) {
                holder4.imgArrow.setVisibility(View.GONE);
            } else if (settings.getFieldType().equalsIgnoreCase("manageGuests")) {
                holder4.lblSubTitle.setTextColor(context.getResources().getColor(android.R.color.black));
                holder4.relLayout4.setEnabled(true);
            } else if (settings.getFieldType().equalsIgnoreCase("downloadPhotos")) {
                holder4.lblSubTitle.setTextColor(context.getResources().getColor(R.color.text_light_gray));
                holder4.relLayout4.setEnabled(false);
            } else if (settings.getFieldType().equalsIgnoreCase("moderateContent")) {
                holder4.lblSubTitle.setTextColor(context.getResources().getColor(R.color.text_light_gray));
                holder4.relLayout4.setEnabled(false);
            } else if (settings.getFieldType().equalsIgnoreCase("guestsCount")) {
                holder4.lblSubTitle.setText(settings.getValue() + " " + settings.getTitle());
            }

        } else if (rowType == 4) {
            holder5.lblEventCode.setText(settings.getTitle());
            holder5.lblEventCodeValue.setText(settings.getValue());

        } else if (rowType == 5) {

            holder6.lblDate.setText(settings.getTitle());
            // The bound item is stored on the view so the click handler reads the field type of
            // the item bound now, not of the one bound when some earlier listener was made.
            holder6.lblDateContent.setTag(settings);

            // An empty value shows a hint instead: the date hint for a "date" field, or the
            // optional text for any other field type.
            if (!settings.getValue().equalsIgnoreCase("")) {
                holder6.lblDateContent.setText(settings.getValue());
            } else {
                if (settings.getFieldType().equalsIgnoreCase("date")) {
                    holder6.lblDateContent.setText(context.getResources().getString(R.string.date_hint));
                } else {
                    holder6.lblDateContent.setText(context.getResources().getString(R.string.optional));
                }
            }

            holder6.lblDateContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind. As a result, the position it
                    // captures and the item tag read here both belong to the same bind.
                    final AlbumSettings settings = (AlbumSettings) v.getTag();

                    // Field types other than date and location do nothing when tapped. Tapping a
                    // date or location row throws if no listener has been set.
                    if (settings != null && settings.getFieldType().equalsIgnoreCase("date")) {
                        onDateLocationClickListener.onDateClicked(position);
                    } else if (settings != null && settings.getFieldType().equalsIgnoreCase("location")) {
                        onDateLocationClickListener.onLocationClicked(position);
                    }

                }
            });
        }

        return v;
    }

    /**
     * Each holder caches the views found in one layout, so recycled rows skip findViewById.
     * Type1Holder through Type6Holder match view types 0 through 5.
     */
    public static class Type1Holder {
        public TextView lblTitle;
        public EditText lblTitleContent;

    }

    public static class Type2Holder {
        public Switch switchButton;
        public TextView lblAllowPushNotification;
        public RelativeLayout relLayout2;

    }

    public static class Type3Holder {
        public TextView lblHeader;

    }

    public static class Type4Holder {
        public RelativeLayout relLayout4;
        public TextView lblSubTitle;
        public ImageView imgArrow;

    }

    public static class Type5Holder {
        public TextView lblEventCode;
        public TextView lblEventCodeValue;

    }

    public static class Type6Holder {
        public TextView lblDate;
        public TextView lblDateContent;

    }
}
