/*
 * Walks the advice locker's flat list, built from the app resources, and checks that every tip
 * follows a category header whose code it shares, with three categories and six tips in all.
 */
package norrerel.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdviceLockerTest {

	@Test
	public void eachTipFollowsItsOwnCategory() {
		AdviceLocker locker = AdviceLocker.adviceLocker(RuntimeEnvironment.getApplication().getResources());
		// Stays null until the first header, so a tip listed before any category fails with a
		// NullPointerException at the comparison below.
		CruiseAdviceCategory category = null;
		int categories = 0, tips = 0;
		for (int i = 0; i < locker.numberOfAdviceStuff(); i++) {
			Object item = locker.adviceObjectForIndex(i);
			if (item instanceof CruiseAdviceCategory) {
				category = (CruiseAdviceCategory) item;
				categories++;
			} else {
				assertEquals(category.code, ((CruiseAdvice) item).categoryCode);
				tips++;
			}
		}
		assertEquals(3, categories);
		assertEquals(6, tips);
	}
}
