/*
 * Tests ContactInviteActivity against a contacts provider registered in place of the system one.
 * The screen lists every contact under a letter header, jumps to a letter from the side index bar,
 * and writes the chosen ring into CUSTOM_RINGTONE of each ticked contact when saved. Contacts
 * answers a query without a selection with its fixed names, and a phone query with a number built
 * from the selection. Each update is recorded in the static updates list, which the tests inspect
 * after clicking save. The ring comes either from a "path" extra put on the intent by hand, or
 * from the intent that SetLocalRing's dialog starts.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.music.atls.adapter.ContactAdapter;
import com.bravaza.music.atls.manger.SetLocalRing;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.utils.VendingUtils;
import com.touch.player2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** ContactInviteActivity: contacts from the provider, indexed by pinyin initial, set a ring on the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteTest {

    @Rule
    public TestApp app = new TestApp();

    /** A contacts provider holding a few people, each with one number; it records ring updates. */
    public static class Contacts extends ContentProvider {
        /**
         * Thirteen names given in unsorted order, mixing Latin, a digits-only name and Chinese
         * names, so the adapter must sort them and file the digits-only one under "#". Each
         * contact's _id is its index plus one, so the first entry has _id 1, which is the
         * selection the first test expects on save.
         */
        static final String[] NAMES = {"张三", "李四", "Alice", "123", "Bob", "Carl", "Dan", "Eve", "Fay",
                "Gil", "Hal", "Ivy", "王五"};
        /**
         * Static, so it is shared by every test in the class; tests that check it clear it before
         * registering the provider. Each entry is the ContentValues passed to update, with the
         * selection added under the key "where".
         */
        static final List<ContentValues> updates = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // A phone lookup returns one number: "1380000" followed by the selection with every
            // non-digit removed. A selection naming contact 2 yields 13800002, the number the
            // first test expects on the L row (the second name, _id 2).
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"1380000" + sel.replaceAll("\\D", "")});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE});
            // Any query that has a selection gets the same columns with no rows.
            if (sel == null) { // no contact has a ring of its own yet
                for (int i = 0; i < NAMES.length; i++) {
                    c.addRow(new Object[]{i + 1, NAMES[i], null});
                }
            }
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            // The selection is kept next to the new values so a test can tell which contact was
            // changed; one updated row is reported whatever the input.
            values.put("where", sel);
            updates.add(values);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsContactsByInitialJumpsByIndexAndSetsTheRing() {
        // The list is static and may still hold entries from an earlier test.
        Contacts.updates.clear();
        // Registered under ContactsContract.AUTHORITY, so the activity's resolver queries on
        // contact and phone URIs reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The value of "path" is what the save must write into CUSTOM_RINGTONE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInviteActivity.class)
                .putExtra("path", "content://media/external/audio/media/7");
        ContactInviteActivity screen = Robolectric.buildActivity(ContactInviteActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_contact);
        // The list fills after setup returns; waiting for all thirteen items and at least one
        // laid-out child lets getView and clicks work on real rows.
        Wait.until(() -> list.getAdapter().getCount() == Contacts.NAMES.length && list.getChildCount() > 0);

        ContactAdapter adapter = (ContactAdapter) list.getAdapter();
        StringBuilder order = new StringBuilder();
        // Each item contributes its header letter followed by its name, so the expected string
        // checks both the sort and the letter given to each name.
        for (int i = 0; i < adapter.getCount(); i++) {
            order.append(adapter.getItem(i).header).append(adapter.getItem(i).name).append(' ');
        }
        assertEquals("#123 AAlice BBob CCarl DDan EEve FFay GGil HHal IIvy L李四 W王五 Z张三 ",
                order.toString());
        // Position 10 is the only L entry, so as the first row of its letter its catalog view
        // shows "L"; its number comes from the phone query for _id 2.
        View row = adapter.getView(10, null, list); // first of its letter: shows the letter
        assertEquals("L", ((TextView) row.findViewById(R.id.contactitem_catalog)).getText().toString());
        assertEquals("13800002", ((TextView) row.findViewById(R.id.tv_contact_item_num)).getText().toString());

        View bar = screen.findViewById(R.id.sb_index);
        // The bar is split into 27 equal slots, "#" and then A to Z; 26.5/27 of the height is the
        // middle of the last slot. For a bar 540 px high, each slot is 20 px and zY is 530.
        float zY = bar.getHeight() * 26.5f / 27; // "Z" of #,A..Z
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x 5 is enough for the bar to report the letter; the dialog text
        // view shows the touched letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, zY, 0));
        assertEquals("Z", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
        // The jump scrolls the list, so this waits until the Z row at position 12 is on screen
        // before it is clicked.
        Wait.until(() -> list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 12);

        // Ticks position 12, the Z entry, which is the first name in NAMES and so has _id 1.
        list.performItemClick(list.getChildAt(0), 12, 12); // 张三
        MoreTest.click(screen.findViewById(R.id.ll_save));
        assertTrue(screen.isFinishing());
        // Only the one ticked contact is written, with "_id = 1" as its selection.
        assertEquals(1, Contacts.updates.size());
        assertEquals("content://media/external/audio/media/7",
                Contacts.updates.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("_id = 1", Contacts.updates.get(0).getAsString("where"));
    }

    @Test
    public void sectionIndexerMapsEachLetterToItsFirstRowAndBack() {
        // The updates list is not checked here, so it is not cleared.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInviteActivity.class)
                .putExtra("path", "content://media/external/audio/media/7");
        ListView list = (ListView) Robolectric.buildActivity(ContactInviteActivity.class, intent).setup().get()
                .findViewById(R.id.list_contact);
        Wait.until(() -> list.getAdapter().getCount() == Contacts.NAMES.length);
        ContactAdapter adapter = (ContactAdapter) list.getAdapter();
        Object[] letters = adapter.getSections(); // #, A..I, L, W, Z: one contact each
        assertEquals("L", letters[adapter.getSectionForPosition(10)]);
        assertEquals("Z", letters[adapter.getSectionForPosition(12)]);
        // Every one of the thirteen sections has exactly one contact, so a section index equals
        // its row index: section 10 is L, which starts at row 10.
        assertEquals(10, adapter.getPositionForSection(10));
    }

    @Test
    public void setRingsContactChoiceGivesTheDownloadedFileToTheTickedContacts() {
        Contacts.updates.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TestApp.mountSdCard();
        // The expected ring is VendingUtils.buildLocalFilePath for this song on this activity, not
        // the song's URL.
        RingItem song = new RingItem();
        song.setTitle("晨光");
        song.setMedia_url("http://127.0.0.1/media/song1.mp3");
        // A plain activity hosts SetLocalRing's dialog, and its shadow records the intent the
        // dialog starts.
        Activity row = Robolectric.buildActivity(Activity.class).setup().get();
        new SetLocalRing(row, song).setLocalRing();
        // The set-contacts choice starts ContactInviteActivity; the recorded intent is then used
        // to build that screen with the same extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_contacts).performClick();

        Intent intent = shadowOf(row).getNextStartedActivity();
        ContactInviteActivity screen = Robolectric.buildActivity(ContactInviteActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_contact);
        // More than one child is needed because rows 0 and 1 are both clicked.
        Wait.until(() -> list.getAdapter().getCount() == Contacts.NAMES.length && list.getChildCount() > 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        MoreTest.click(screen.findViewById(R.id.ll_save));
        // Two ticked rows give two updates, and the loop checks that each carries the local file
        // path.
        assertEquals(2, Contacts.updates.size());
        for (ContentValues update : Contacts.updates) {
            assertEquals(VendingUtils.buildLocalFilePath(row, song), update.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        }
    }
}
