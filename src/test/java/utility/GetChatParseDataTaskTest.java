package utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class GetChatParseDataTaskTest {

	@Test
	public void aPagePastTheLastStepsBackToTheLastPage() throws Exception {
		IntHolder page = new IntHolder(2);
		assertEquals(5, new GetChatParseDataTask(FreshApp.start(), "GBQM", page, null).getData().size());
		assertEquals(1, page.value);
	}
}
