/*
 * Tests the chat loader. A page past the last is moved back to the last page through the shared
 * IntHolder. Messages and replies carry a bitmap only when their poster has a cached picture.
 */
package utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.models.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class GetChatParseDataTaskTest {

	@Test
	public void aPagePastTheLastStepsBackToTheLastPage() throws Exception {
		// Page 2 is past the end: the task loads page 1, writes 1 back into the holder and returns
		// that page's 5 messages.
		IntHolder page = new IntHolder(2);
		assertEquals(5, new GetChatParseDataTask(FreshApp.start(), "GBQM", page, null).getData().size());
		assertEquals(1, page.value);
	}

	/** Messages and replies take their poster's cached picture. */
	@Test
	public void threadsTakeThePostersCachedPicture() throws Exception {
		Context app = FreshApp.start();
		UserCache.saveBitmapForUser(app, UserCacheTest.png(), "uCarol");

		int pictures = 0, threads = 0;
		for (ChatMessage message : new GetChatParseDataTask(app, "GBQM", new IntHolder(0), null).getData2()) {
			threads++;
			for (ChatMessage reply : message.getChilds())
				assertEquals(reply.getUniqueID().equals("uCarol"), reply.getBitmap() != null);
			assertEquals(message.getUniqueID().equals("uCarol"), message.getBitmap() != null);
			if (message.getBitmap() != null)
				pictures++;
		}
		assertEquals(35, threads);
		// Of the 35 threads, 8 top-level messages are by uCarol and so carry the picture.
		assertEquals(8, pictures);
	}
}
