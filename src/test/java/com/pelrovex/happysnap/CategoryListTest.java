/*
 * Tests CategoryListActivity over the categories of one uploaded photo. Each test signs in,
 * creates an event with one photo and opens the activity with a CategoryIntent naming both, in
 * category mode as if opened from media detail. The row and status helpers read SingleCategory
 * items straight from the list's adapter, and the add helper enters a name through the
 * add-category dialog.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.activity.CategoryListActivity;
import com.pelrovex.happysnap.bean.category.CategoryIntent;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.SingleCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** CategoryListActivity over a media's categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
	static {
		TestSupport.startServer();
	}

	/**
	 * Kept so that open() can build a second activity over the same event and photo.
	 */
	private CategoryIntent categories;

	/** A new event with one photo, whose categories the activity shows once loaded. */
	private CategoryListActivity openNew(String eventName) {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		EventDetail event = TestSupport.createEvent(eventName);
		categories = new CategoryIntent();
		categories.setEventDetail(event);
		categories.setMediaDetail(TestSupport.uploadPhoto(event.getEventId()));
		categories.setIsCategory(true);
		categories.setIsFromMediaDetail(true);
		CategoryListActivity a = open();
		// Every event opened through this helper lists a Food category once loaded, so its row is
		// taken as the sign that the list has arrived.
		assertTrue(TestSupport.idleUntil(() -> row(a, "Food") >= 0));
		return a;
	}

	/**
	 * The menu item opens an alert whose content view is an EditText; its positive button submits
	 * the name.
	 */
	private static AlertDialog add(CategoryListActivity a, String name) {
		shadowOf(a).clickMenuItem(R.id.action_add_category);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(add).getView()).setText(name);
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return add;
	}

	private CategoryListActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
				.putExtra("intent_category_obj", categories);
		return Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
	}

	private static ListView list(CategoryListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listViewCategory)).getRefreshableView();
	}

	/** The row (list position, after the pull header) holding that name, or -1. */
	private static int row(CategoryListActivity a, String name) {
		// The adapter includes the pull header, so positions count it and its item is not a
		// SingleCategory; a null adapter before loading gives -1.
		ListAdapter rows = list(a).getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			if (item instanceof SingleCategory && name.equals(((SingleCategory) item).getCategoryName())) {
				return i;
			}
		}
		return -1;
	}

	private static String status(CategoryListActivity a, String name) {
		return ((SingleCategory) list(a).getAdapter().getItem(row(a, name))).getStatus();
	}

	@Test
	public void addACategoryThenToggleItForTheMedia() {
		CategoryListActivity a = openNew("Picnic");
		add(a, "Speeches");
		assertTrue(TestSupport.idleUntil(() -> row(a, "Speeches") >= 0));
		assertEquals("false", status(a, "Speeches"));

		ListView rows = list(a);
		int speeches = row(a, "Speeches");
		// The click toggles the status locally at once, which is checked without idling.
		rows.performItemClick(rows.getAdapter().getView(speeches, null, rows), speeches, speeches);
		assertEquals("true", status(a, "Speeches"));
		// Reopened, the list shows what the server now holds for the media.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.idleUntil(() -> !progress.isShowing()));
		CategoryListActivity again = open();
		assertTrue(TestSupport.idleUntil(() -> row(again, "Speeches") >= 0));
		assertEquals("true", status(again, "Speeches"));
		// Only Speeches was toggled, so Food keeps its default of "false".
		assertEquals("false", status(again, "Food"));
	}

	@Test
	public void aViewMadeAgainShowsPageOneOnce() {
		CategoryListActivity a = openNew("Gala");
		int rows = list(a).getAdapter().getCount();
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.category_list_container);
		// Detaching and attaching the fragment makes its view again; the count must equal the one
		// before, so the first page is not added a second time.
		a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		assertTrue(TestSupport.idleUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == rows));
	}

	@Test
	public void aRefusedAddShowsTheServersMessage() {
		CategoryListActivity a = openNew("Brunch");
		// A name differing from the existing Food only in case is refused by the server.
		add(a, "food");
		// All shown dialogs are searched, since the latest one may not be the server's message.
		assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("\"food\" already exists"))));
	}
}
