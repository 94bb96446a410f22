/*
 * Exercises three helpers directly, with no screen around them. ContactsListAdapter is checked for
 * its section index, row binding and sticky headers over five names. StaggeredAdapter is checked
 * for loading the image at an uploaded photo's scaled URL. Utils.CopyStream is checked for copying
 * 2500 bytes whole and for throwing when its source fails partway.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import com.pelrovex.happysnap.adapter.ContactsListAdapter;
import com.pelrovex.happysnap.adapter.StaggeredAdapter;
import com.pelrovex.happysnap.bean.share.ContactsItem;
import com.pelrovex.happysnap.staggeredgridview.loader.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.ArrayList;

/** Parts no screen uses yet: ContactsListAdapter, StaggeredAdapter, Utils.CopyStream. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePartsTest {
	static {
		// Runs once when the class loads. The staggered test uses the shared server to upload its
		// photo.
		TestSupport.startServer();
	}

	@Test
	public void contactsAdapterSectionsPositionsAndStickyHeaders() {
		// A bare activity supplies the context the adapters inflate with.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ContactsItem> contacts = new ArrayList<ContactsItem>();
		// The names fall into three initials: A at positions 0 and 1, B at 2, and C at 3 and 4.
		// Only Bob is checked.
		for (String name : new String[]{"Ann", "Amy", "Bob", "Cal", "Cy"}) {
			ContactsItem c = new ContactsItem();
			c.setName(name);
			c.setEmail(name + "@x");
			c.setChecked(name.equals("Bob"));
			contacts.add(c);
		}
		ContactsListAdapter adapter = new ContactsListAdapter(activity, R.layout.contacts_list_item, contacts);
		// The sections are the distinct first letters, boxed as Characters.
		assertArrayEquals(new Object[]{'A', 'B', 'C'}, adapter.getSections());
		assertEquals(2, adapter.getPositionForSection(1));
		// An index past the last section, 7 here, yields 3, the first row of the last section C.
		assertEquals(3, adapter.getPositionForSection(7));
		assertEquals(0, adapter.getSectionForPosition(1));
		// Position 1 (Amy) lies in section 0. Position 4 (Cy) lies in section 2.
		assertEquals(2, adapter.getSectionForPosition(4));
		// Cal and Cy share a header id, so one sticky header spans both, and its text is C.
		assertEquals(adapter.getHeaderId(3), adapter.getHeaderId(4));
		assertEquals("C", ((TextView) adapter.getHeaderView(4, null, null).findViewById(R.id.text1)).getText().toString());
		View row = adapter.getView(2, null, null);
		assertEquals("Bob@x", ((TextView) row.findViewById(R.id.text_contacts_email)).getText().toString());
		assertTrue(((CheckBox) row.findViewById(R.id.contactCheck)).isChecked());
		// Passing Bob's row back as convertView for Ann resets the checkbox to false. A recycled
		// row does not keep its old check.
		assertFalse(((CheckBox) adapter.getView(0, row, null).findViewById(R.id.contactCheck)).isChecked());
	}

	@Test
	public void staggeredAdapterLoadsTheImageOfItsUrl() {
		TestSupport.signIn("carol@happysnap.test", "carol-pass1");
		String url = TestSupport.uploadPhoto(TestSupport.createEvent("Grid").getEventId()).getMediaScaledUrl();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StaggeredAdapter adapter = new StaggeredAdapter(activity, R.layout.staggered_grid_row, new String[]{url});
		ImageView image = adapter.getView(0, null, null).findViewById(R.id.grid_image);
		// The first drawable is kept, and the wait ends once the loader replaces it.
		Object placeholder = image.getDrawable();
		assertTrue(TestSupport.idleUntil(() -> image.getDrawable() != placeholder));
	}

	@Test
	public void copyStreamCopiesAcrossBufferBoundariesAndTellsOfAFailedRead() throws IOException {
		byte[] data = new byte[2500];
		// Each byte is its index cast to byte, cycling through 256 values, so a dropped or
		// repeated chunk would not compare equal.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.CopyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());
		// The sequence yields all 2500 bytes, then reads the second stream, which throws.
		// CopyStream must let that IOException out.
		InputStream dropped = new SequenceInputStream(new ByteArrayInputStream(data), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		try {
			Utils.CopyStream(dropped, new ByteArrayOutputStream());
			// Reached only if CopyStream returns normally despite the failed read.
			fail("a copy cut short must not pass for a whole one");
		} catch (IOException expected) {
		}
	}
}
