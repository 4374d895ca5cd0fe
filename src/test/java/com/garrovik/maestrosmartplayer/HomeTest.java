/*
 * Robolectric tests of Home, the list of one folder's videos, each built with the extra "path" set
 * to the Movies folder. The setup scans five videos, but only the three directly in Movies are
 * expected in the list; the one in Movies/clips and the one in Other never show. The tests cover
 * the list and its duration badges, the Back key, refresh, search, the sort dialog, the loop and
 * marquee menu toggles, and the marquee dialog. Settings go through SessionManager, so a second
 * Home built in the same test shows what the first one saved. The last test covers the intent that
 * opens the player.
 */
package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrovik.maestrosmartplayer.stubs.MediaStoreStandIn;
import com.garrovik.maestrosmartplayer.utills.SessionManager;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class HomeTest extends AppTestSupport {

	String folder;

	@Before
	public void videos() throws Exception {
		folder = root + "/Movies";
		// The durations give the badges checked below: 125000 ms is 02:05, 3725000 is 01:02:05 and
		// 5000 is 00:05. The sizes 300, 100 and 200 make a size sort, largest first, give b, c, A.
		video("Movies/b.mp4", 125000, size(300));
		video("Movies/A.mp4", 3725000, size(100));
		video("Movies/c.mp4", 5000, size(200));
		video("Movies/clips/d.mp4", 5000, null);
		video("Other/e.mp4", 5000, null);
	}

	static ContentValues size(long bytes) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.SIZE, bytes);
		return values;
	}

	/**
	 * Each call builds a fresh activity, which reads whatever settings were saved by then.
	 */
	Home home() {
		return Robolectric.buildActivity(Home.class,
				new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("path", folder)).setup().get();
	}

	static ListView list(Home home) {
		return (ListView) home.findViewById(R.id.PhoneVideoList);
	}

	@Test
	public void listsTheFolderVideosByNameWithDurationBadgesAndBackOpensFolderView() {
		Home home = home();
		assertEquals(Arrays.asList("A.mp4", "b.mp4", "c.mp4"), rows(list(home), R.id.name));
		assertEquals(Arrays.asList("01:02:05", "02:05", "00:05"), rows(list(home), R.id.badge_textView));
		assertTrue(list(home).getAdapter().getView(0, null, list(home)).findViewById(R.id.image) instanceof RoundedImageView);
		// Back opens FolderView and finishes Home, instead of only closing it.
		home.onBackPressed();
		follow(home, FolderView.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void swipeDownReloadsTheList() throws Exception {
		Home home = home();
		// Scanned without a duration, so its badge reads 00:00.
		MediaStoreStandIn.scan(RuntimeEnvironment.getApplication(), new File(root, "Movies/new.mp4"), null, null);
		swipeDown(home);
		assertEquals(Arrays.asList("A.mp4", "b.mp4", "c.mp4", "new.mp4"), rows(list(home), R.id.name));
		assertEquals("00:00", rows(list(home), R.id.badge_textView).get(3));
	}

	@Test
	public void searchFiltersByNameAsTyped() {
		Home home = home();
		SearchView search = (SearchView) menu(home).findItem(R.id.search).getActionView();
		// The query is not submitted, so the list filters as it is typed; clearing the query
		// brings back all three.
		search.setQuery("b", false);
		assertEquals(Arrays.asList("b.mp4"), rows(list(home), R.id.name));
		search.setQuery("", false);
		assertEquals(3, list(home).getAdapter().getCount());
	}

	@Test
	public void sortDialogSavesTheOrderAndItsButtonAndCancelChangesNothing() {
		Home home = home();
		assertTrue(menu(home).performIdentifierAction(R.id.sort, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.RG);
		// With no sort saved, the dialog opens on the name option.
		assertEquals(R.id.nmn, group.getCheckedRadioButtonId());
		((RadioButton) dialog.findViewById(R.id.sz)).setChecked(true);
		dialog.findViewById(R.id.sort_btn).performClick();
		// Choosing size and pressing the sort button re-sorts the list and saves both the order
		// clause and the option id 1.
		assertEquals(Arrays.asList("b.mp4", "c.mp4", "A.mp4"), rows(list(home), R.id.name));
		assertEquals("_size DESC", SessionManager.Get_SortOrder(prefs));
		assertEquals(1, SessionManager.Get_SortID(prefs));

		// A new Home sorts by the saved order, and its dialog checks the saved option.
		Home again = home();
		assertEquals(Arrays.asList("b.mp4", "c.mp4", "A.mp4"), rows(list(again), R.id.name));
		menu(again).performIdentifierAction(R.id.sort, 0);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) dialog.findViewById(R.id.sz)).isChecked());
		((RadioButton) dialog.findViewById(R.id.dr)).setChecked(true);
		// Cancel closes the dialog and leaves both the saved id and the list order as they were.
		dialog.findViewById(R.id.cancil).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, SessionManager.Get_SortID(prefs));
		assertEquals(Arrays.asList("b.mp4", "c.mp4", "A.mp4"), rows(list(again), R.id.name));
	}

	@Test
	public void loopItemsFlipSaveAndShowTheSavedStateWhenBuiltAgain() {
		Menu menu = menu(home());
		// Each menu action flips its item's check mark and saves the new state; a second flip of
		// loop turns it off again.
		for (int id : new int[] {R.id.loop, R.id.loopall, R.id.showMarqueeText}) {
			menu.performIdentifierAction(id, 0);
			assertTrue(menu.findItem(id).isChecked());
		}
		assertTrue(SessionManager.isLoop(prefs) && SessionManager.isLoopAll(prefs) && SessionManager.isShowmarquee(prefs));
		menu.performIdentifierAction(R.id.loop, 0);
		assertFalse(SessionManager.isLoop(prefs));

		// A rebuilt menu takes its check marks from the saved states.
		menu = menu(home());
		assertFalse(menu.findItem(R.id.loop).isChecked());
		assertTrue(menu.findItem(R.id.loopall).isChecked());
		assertTrue(menu.findItem(R.id.showMarqueeText).isChecked());
	}

	@Test
	public void marqueeDialogSubmitSavesAllFourAndCancelSavesNone() {
		Home home = home();
		menu(home).performIdentifierAction(R.id.subMarquee, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ET)).setText(" Hello ");
		((Spinner) dialog.findViewById(R.id.choose_color_spinner)).setSelection(2);
		((Spinner) dialog.findViewById(R.id.choose_text_size_spinner)).setSelection(3);
		// Runs pending main-looper work before the buttons are pressed, so the spinner choices
		// have taken effect.
		idle(0);
		// The position starts at 0; two plus clicks and one minus click leave it at 1.
		dialog.findViewById(R.id.plus).performClick();
		dialog.findViewById(R.id.plus).performClick();
		dialog.findViewById(R.id.minus).performClick();
		dialog.findViewById(R.id.marquee_submit_btn).performClick();
		// The text is saved trimmed. Colour choice 2 is saved as the text of Color.GREEN, and size
		// choice 3 as "17".
		assertEquals("Hello", SessionManager.Get_Marquee(prefs));
		assertEquals(String.valueOf(Color.GREEN), SessionManager.Get_MarqueeColor(prefs));
		assertEquals("17", SessionManager.Get_MarqueeSize(prefs));
		assertEquals("1", SessionManager.Get_MarqueePosition(prefs));

		// Reopening shows the saved text and position. The edits that follow are then dropped by
		// cancel, so the saved values stay.
		menu(home).performIdentifierAction(R.id.subMarquee, 0);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Hello", ((EditText) dialog.findViewById(R.id.ET)).getText().toString());
		assertEquals("1", ((TextView) dialog.findViewById(R.id.MarqueeText_position)).getText().toString());
		((EditText) dialog.findViewById(R.id.ET)).setText("Other");
		dialog.findViewById(R.id.plus).performClick();
		dialog.findViewById(R.id.cancil).performClick();
		assertEquals("Hello", SessionManager.Get_Marquee(prefs));
		assertEquals("1", SessionManager.Get_MarqueePosition(prefs));

		// A dialog opened in a new Home and submitted untouched writes back the saved position,
		// size and colour, so it must start from them.
		menu(home()).performIdentifierAction(R.id.subMarquee, 0);
		idle(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.marquee_submit_btn).performClick();
		assertEquals("1", SessionManager.Get_MarqueePosition(prefs));
		assertEquals("17", SessionManager.Get_MarqueeSize(prefs));
		assertEquals(String.valueOf(Color.GREEN), SessionManager.Get_MarqueeColor(prefs));
	}

	@Test
	public void tappingAVideoOpensThePlayerOnTheFolderPlaylist() {
		Home home = home();
		// Row 1 is b.mp4. The player gets its path, the folder, index 1 and the whole folder list
		// in shown order, and Home finishes.
		shadowOf(list(home)).performItemClick(1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPlayerPlaylist.class.getName(), intent.getComponent().getClassName());
		assertEquals(folder + "/b.mp4", intent.getStringExtra("path"));
		assertEquals(folder, intent.getStringExtra("fPath"));
		assertEquals(1, intent.getIntExtra("pos", -1));
		assertEquals(Arrays.asList(folder + "/A.mp4", folder + "/b.mp4", folder + "/c.mp4"),
				intent.getStringArrayListExtra("playlist"));
		assertTrue(home.isFinishing());
	}
}
