/*
 * Checks excursion parsing: a bundled Bergen excursion reads with a child price of 0, while an XML
 * excursion whose duration is not a plain number makes excursionsFromXml throw
 * NumberFormatException. A locker built from an explicit port list is also checked to load that
 * port.
 */
package norrerel.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import norrerel.FreshApp;

@RunWith(RobolectricTestRunner.class)
public class ExcursionTest {

	@Test
	public void aPriceThatIsNoNumberCountsAsNoneWhileAnyOtherBadNumberStopsTheFile() throws Exception {
		Excursion bryggen = ExcursionLocker.excursionLocker(FreshApp.start()).excursionForPortAtIndex("bergen", 1);
		assertEquals(35, bryggen.adultPrice());
		assertEquals(0, bryggen.childPrice());
		assertEquals(150, bryggen.duration());

		final XmlPullParser parser = Xml.newPullParser();
		// Duration holds "2 hours", the only value here that is expected to be read as a number,
		// and it cannot be.
		parser.setInput(new StringReader("<Excursions><Excursion><Title>Walk</Title><Duration>2 hours</Duration></Excursion></Excursions>"));
		// excursionsFromXml takes an XmlResourceParser, so a dynamic proxy implements that
		// interface and forwards each call to the pull parser reading the string.
		final XmlResourceParser xml = (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
				new Class<?>[] { XmlResourceParser.class }, (proxy, method, args) -> method.invoke(parser, args));
		assertThrows(NumberFormatException.class, () -> Excursion.excursionsFromXml(xml));
	}

	@Test
	public void aLockerBuiltFromAPortListLoadsThosePorts() throws Exception {
		// Given only bergen, the locker loads that port, so index 1 of its list is the same
		// Bryggen excursion read above.
		ExcursionLocker locker = new ExcursionLocker(new ArrayList<String>(Arrays.asList("bergen")), FreshApp.start().getResources());
		assertEquals("Bryggen and Fish Market", locker.excursionTitleForPortAtIndex("bergen", 1));
	}
}
