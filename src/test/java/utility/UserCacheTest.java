/*
 * Tests UserCache. The first request for a user's private partners returns empty and starts a
 * load, which reports to the delegate and writes the partners to the cache file. A second request
 * then returns the same partners, field by field. Reading a cached picture opens its file and
 * closes it again. `png` makes a small PNG that other tests save as a user picture.
 */
package utility;

import static norrerel.viewcontrollers.ChatRoomViewControllerTest.idle;
import static norrerel.viewcontrollers.ChatRoomViewControllerTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.models.PrivateMessageUser;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

	/** The partners Parse gave are written to the cache file and read back from it field by field. */
	@Test
	public void privateMessageUsersComeBackFromTheCacheFileAsParseGaveThem() throws Exception {
		Context app = FreshApp.start();
		logIn("alice@example.com", "alice123");
		final ArrayList<PrivateMessageUser> fromParse = new ArrayList<PrivateMessageUser>();
		// The delegate collects what the load reports, which gives the list to compare the cached
		// copy with.
		PrivateMenuTaskDelegate screen = new PrivateMenuTaskDelegate() {
			public void refreshData() {
			}

			public void refreshDataCompleted(ArrayList<PrivateMessageUser> users) {
				fromParse.addAll(users);
			}
		};
		// Nothing is cached yet, so an empty list comes back while the load runs, and idle() lets
		// the load finish.
		assertTrue(UserCache.getInstance().getPrivateMessageUsers(screen, "uAlice", app).isEmpty());
		idle();
		ArrayList<PrivateMessageUser> cached = UserCache.getInstance().getPrivateMessageUsers(screen, "uAlice", app);
		assertEquals(2, cached.size());
		// Fields are compared by position, so the cache must keep the order the load gave.
		for (int i = 0; i < cached.size(); i++) {
			assertEquals(fromParse.get(i).getUniqueId(), cached.get(i).getUniqueId());
			assertEquals(fromParse.get(i).getDisplayName(), cached.get(i).getDisplayName());
			assertEquals(fromParse.get(i).getUnreadMessages(), cached.get(i).getUnreadMessages());
			assertEquals(fromParse.get(i).hasPicture(), cached.get(i).hasPicture());
			assertEquals(fromParse.get(i).getUpdated(), cached.get(i).getUpdated());
		}
	}

	/** A small picture as PNG bytes, as the picture caches hold them. */
	static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4×4 bitmap compressed as PNG, which is lossless, so the quality value of 100 has no
		// effect.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** A user's picture is read from its cache file, and the file is closed again. */
	@Test
	public void aUserPictureIsReadAndItsFileClosed() throws Exception {
		// Counts the cache streams still open: +1 on each openFileInput and -1 on each close.
		final int[] open = { 0 };
		// Only streams opened through this wrapper context are counted.
		Context app = new ContextWrapper(FreshApp.start()) {
			@Override
			public FileInputStream openFileInput(String name) throws FileNotFoundException {
				open[0]++;
				return new FileInputStream(getFileStreamPath(name)) {
					@Override
					public void close() throws IOException {
						open[0]--;
						super.close();
					}
				};
			}
		};
		UserCache.saveBitmapForUser(app, png(), "uBob");
		assertNotNull(UserCache.getBitmapForUser(app, "uBob"));
		// Zero means every stream opened for the read was closed.
		assertEquals(0, open[0]);
	}
}
