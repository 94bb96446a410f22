package com.pelrovex.happysnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.category.CategoryIntent;
import com.pelrovex.happysnap.bean.media.SingleCategory;
import com.pelrovex.happysnap.fragments.CategoryListFragment;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.SimpleProgressDialogHelper;
import com.pelrovex.happysnap.servicehelpers.CategoryServiceHelper;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories or labels of a media (extra "intent_category_obj") with their status. Toggling one
 * sets or clears it for the media on the server; a new one is added to the event, and the list
 * then reloads through CategoryListFragment.onCategoryAdded.
 */
public class CategoryListActivity extends HappySnapBaseActivity implements CategoryListFragment.OnItemSelectedListener,
        CategoryServiceHelper.CategoryServiceListener {

    private static final String CATEGORY_FRAGMENT_TAG = "category_list_fragment";
    private CategoryIntent categoryIntent;
    private CategoryListFragment categoryListFragment;
    private CategoryServiceHelper categoryServiceHelper;
    private SimpleProgressDialogHelper progressDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        categoryIntent = (CategoryIntent) getIntent().getSerializableExtra("intent_category_obj");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(categoryIntent.isCategory() ? R.string.action_category : R.string.action_label);

        categoryServiceHelper = new CategoryServiceHelper(this);
        categoryServiceHelper.setCategoryServiceListener(this);
        progressDialogHelper = new SimpleProgressDialogHelper(this);

        if (savedInstanceState == null) {
            categoryListFragment = CategoryListFragment.newInstance(categoryIntent);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.category_list_container, categoryListFragment, CATEGORY_FRAGMENT_TAG).commit();
        } else {
            categoryListFragment = (CategoryListFragment) getSupportFragmentManager()
                    .findFragmentByTag(CATEGORY_FRAGMENT_TAG);
        }
    }

    /**
     * "category" or "label", the type segment of the set and add URLs.
     */
    private String getCategoryType() {
        return categoryIntent.isCategory() ? "category" : "label";
    }

    /**
     * The fragment has already flipped the item's status; the new status is sent for the media.
     */
    @Override
    public void onItemSelected(SingleCategory singleCategory, boolean isCategory) {
        JSONObject params = new JSONObject();
        try {
            params.put(HappySnapConstants.PARAM_EVENT_ID, categoryIntent.getEventDetail().getEventId());
            params.put(HappySnapConstants.PARAM_CATEGORY_ID, singleCategory.getCategoryId());
            params.put(HappySnapConstants.PARAM_STATUS, singleCategory.getStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
        categoryServiceHelper.makeSetCategoryServiceCall(String.format(HappySnapConstants.SET_MEDIA_CATEGORY_URL,
                categoryIntent.getMediaDetail().getMediaId(), getCategoryType()), params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_category) {
            showAddCategoryDialog();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddCategoryDialog() {
        final EditText nameEditText = new EditText(this);
        nameEditText.setHint(R.string.category_name_hint);
        new AlertDialog.Builder(this)
                .setTitle(categoryIntent.isCategory() ? R.string.add_category_title : R.string.add_label_title)
                .setView(nameEditText)
                .setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEditText.getText().toString().trim();
                        if (name.length() > 0) {
                            makeAddCategoryServiceCall(name);
                        }
                    }
                })
                .setNegativeButton(R.string.alert_button_cancel, null)
                .show();
    }

    private void makeAddCategoryServiceCall(String name) {
        JSONObject params = new JSONObject();
        try {
            params.put(HappySnapConstants.PARAM_CATEGORY_NAME, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
        categoryServiceHelper.makeAddCategoryServiceCall(String.format(HappySnapConstants.ADD_EVENT_CATEGORY_URL,
                categoryIntent.getEventDetail().getEventId(), getCategoryType()), params);
    }

    @Override
    public void onSuccessResponse(JSONObject root, String requestType) {
        progressDialogHelper.hideProgressDialog();
        if (requestType.equals("add_category_request")) {
            categoryListFragment.onCategoryAdded();
        }
    }

    /**
     * The list is reloaded, so it shows the server's state again.
     */
    @Override
    public void onErrorResponse(String errorMessage) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorMessage);
        categoryListFragment.onCategoryAdded();
    }
}
