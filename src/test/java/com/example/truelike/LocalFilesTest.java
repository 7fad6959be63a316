/*
 * Drives localFileActivity over empty files it creates in the phone's video, image and locked
 * folders, and checks how many files each of its three grid tabs lists. Pages are found by the tag
 * FragmentPagerAdapter gives them, made of the pager id and the page index. The first test chooses
 * files through the menu, cancels, chooses all and deletes on the locked page, then adds an image
 * and checks that a refresh flag reloads that tab.
 */
package com.example.truelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.truelike.activity.localFileActivity;
import com.example.truelike.util.Commend;
import com.tpopration.lejia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The phone's files in three tabs; choose, cancel and delete them. */
public class LocalFilesTest extends AppTest {

	private localFileActivity screen;

	private View page(int index) {
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagersssss + ":" + index).getView();
	}

	/**
	 * Counts the adapter's items, so it works without laying out the grid.
	 */
	private int listed(int index) {
		return ((GridView) page(index).findViewById(R.id.file_grid)).getAdapter().getCount();
	}

	@Test
	public void tabsListChooseAndDeleteThePhonesFiles() throws Exception {
		File video = new File(Commend.localDir(Commend.VIDEO), "A.MOV");
		File image = new File(Commend.localDir(Commend.IMAGE), "B.JPG");
		File locked1 = new File(Commend.localDir(Commend.LOCKED), "C.MOV");
		File locked2 = new File(Commend.localDir(Commend.LOCKED), "D.MOV");
		for (File file : new File[] { video, image, locked1, locked2 })
			assertTrue(file.createNewFile());
		ActivityController<localFileActivity> controller = Robolectric.buildActivity(localFileActivity.class).setup();
		screen = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Tab 0 lists videos, tab 1 images and tab 2 locked files, hence 1, 1 and 2.
		assertEquals(1, listed(0));
		assertEquals(1, listed(1));
		assertEquals(2, listed(2));

		// The tab strip's first child holds one view per tab; clicking the third moves the screen
		// to page 2.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabsssssssssssss)).getChildAt(0);
		tabs.getChildAt(2).performClick();
		assertEquals(2, screen.currPageIndex);

		shadowOf(screen).clickMenuItem(R.id.action_photo_select);
		View delete = page(2).findViewById(R.id.delete_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		shadowOf(screen).clickMenuItem(R.id.action_select_cancer);
		assertEquals(View.GONE, delete.getVisibility());
		// Cancelling also empties the shared list of files chosen for deletion.
		assertEquals(0, Commend.deleteFileList.size());

		shadowOf(screen).clickMenuItem(R.id.action_photo_select);
		shadowOf(screen).clickMenuItem(R.id.action_select_all);
		delete.performClick();
		// Delete on page 2 removes only that page's chosen files; the other folders keep theirs.
		assertFalse(locked1.exists() || locked2.exists());
		assertTrue(video.exists() && image.exists());
		assertEquals(0, listed(2));
		assertEquals(0, Commend.deleteFileList.size());

		assertTrue(new File(Commend.localDir(Commend.IMAGE), "C.JPG").createNewFile());
		// The flag is set before pause and resume, so the image page rescans and the new C.JPG
		// brings it to 2.
		Commend.fresh_Local_Image = true;
		controller.pause().resume();
		assertEquals(2, listed(1));
	}

	@Test
	public void aRecreatedScreenChoosesOnThePagesItShows() throws Exception {
		// recreate rebuilds the activity with its restored fragments; choosing must then reach the
		// pages now shown.
		screen = Robolectric.buildActivity(localFileActivity.class).setup().recreate().get();
		shadowOf(screen).clickMenuItem(R.id.action_photo_select);
		assertEquals(View.VISIBLE, page(0).findViewById(R.id.delete_button).getVisibility());
	}
}
