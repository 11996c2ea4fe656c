/*
 * Loads a tree of cruise tips from a bundled XML resource once per process and exposes it as a
 * single flat list. The first call to adviceLocker builds the instance, and later calls return
 * that same instance whatever Resources they pass. loadTips streams the XML with a pull parser and
 * tracks which element is open, so each text node can be stored on the category or tip being
 * built. It groups tips by category code and then flattens them so that each category object is
 * followed directly by its tips. Callers walk that list by index and must check each element's
 * type.
 */
package norrerel.models;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import norrerel.cunard.R;

public class AdviceLocker {

    private static AdviceLocker adviceLocker = null;
    private ArrayList<Object> flattenedAdviceList;

    /**
     * Parse errors and I/O errors are only printed here, so they never reach the caller of
     * adviceLocker.
     */
    private AdviceLocker(Resources res)
    {
        try {
            loadTips(res);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lazy singleton with no synchronization. The Resources argument is used only on the first
     * call.
     */
    public static AdviceLocker adviceLocker(Resources res) {
        if(adviceLocker == null) {
            adviceLocker = new AdviceLocker(res);
        }
        return adviceLocker;
    }

    /**
     * Returns either a CruiseAdviceCategory header or a CruiseAdvice. Valid indexes run from 0 to
     * numberOfAdviceStuff() - 1, and ArrayList throws for any index outside that range.
     */
    public Object adviceObjectForIndex(int index)
    {
        return flattenedAdviceList.get(index);
    }


    public int numberOfAdviceStuff()
    {
        return flattenedAdviceList.size();
    }

    /**
     * Runs a three-state event loop. START_TAG opens a new object, TEXT fills a field chosen by
     * the open element, and END_TAG commits the object. Categories are keyed by their code, and
     * tips are appended to a list keyed by their category code.
     */
    void loadTips(Resources resources) throws XmlPullParserException, IOException
    {
        XmlResourceParser parser = resources.getXml(R.xml.cruisetips);

        XmlTag currentTag = XmlTag.NONE;
        Hashtable<String, XmlTag> tags = xmlTags();

        Hashtable<String, ArrayList<CruiseAdvice>> cruiseAdvice = new Hashtable<String, ArrayList<CruiseAdvice>>();
        Hashtable<String, CruiseAdviceCategory> categories = new Hashtable<String, CruiseAdviceCategory>();

        CruiseAdviceCategory currentCategory = null;
        CruiseAdvice currentAdvice = null;

        try {
            // Advances past the initial START_DOCUMENT event so the loop begins at the first real
            // event.
            parser.next();
            int eventType = parser.getEventType();

            while(eventType != XmlPullParser.END_DOCUMENT){
                if(eventType == XmlPullParser.START_TAG){
                    currentTag = tags.get(parser.getName());

                    if(currentTag == XmlTag.Category) {
                        currentCategory = new CruiseAdviceCategory();
                    } else if(currentTag == XmlTag.Tip) {
                        currentAdvice = new CruiseAdvice();
                    }

                } else if(eventType == XmlPullParser.END_TAG) {
                    currentTag = tags.get(parser.getName());

                    if(currentTag == XmlTag.Category) {
                        categories.put(currentCategory.code, currentCategory);
                        currentCategory = null;
                    } else if(currentTag == XmlTag.Tip) {
                        if(cruiseAdvice == null)
                        {
                            cruiseAdvice = new Hashtable<String, ArrayList<CruiseAdvice>>();
                        }
                        ArrayList<CruiseAdvice> adviceList = cruiseAdvice.get(currentAdvice.categoryCode);
                        if(adviceList == null)
                        {
                            adviceList = new ArrayList<CruiseAdvice>();
                            cruiseAdvice.put(currentAdvice.categoryCode, adviceList);
                        }

                        adviceList.add(currentAdvice);
                        currentAdvice = null;
                    }

                    // Resetting to NONE stops whitespace text between elements from overwriting
                    // the last field that was read.
                    currentTag = XmlTag.NONE;
                } else if(eventType == XmlPullParser.TEXT) {
                    String text = parser.getText();
                    switch(currentTag)
                    {
                        // The Title element is shared by both object types, so the text goes to
                        // whichever object is currently open.
                        case Title:
                            if(currentCategory != null)
                                currentCategory.title = text;
                            if(currentAdvice != null)
                                currentAdvice.title = text;
                            break;
                        case CategoryCode:
                            currentCategory.code = text;
                            break;
                        case TipString:
                            currentAdvice.description = text;
                            break;
                        case TipCategory:
                            currentAdvice.categoryCode = text;
                            break;
                        case NONE:
                        case Category:
                        case Tip:
                            break;
                    }
                }
                parser.next();
                eventType = parser.getEventType();
            }
        } finally {
            // The parser is closed even when parsing throws partway through.
            parser.close();
        }

        // Groups come out in Hashtable enumeration order, not document order. Within a group, tips
        // keep the order they had in the file.
        Enumeration<String> keys = cruiseAdvice.keys();

        flattenedAdviceList = new ArrayList<Object>();


        // For example, category "A" with tips t1 and t2 yields [catA, t1, t2]. A category that no
        // tip references never appears in the list.
        while(keys.hasMoreElements())
        {
            String key = keys.nextElement();

            if(cruiseAdvice.containsKey(key))
            {
                flattenedAdviceList.add(categories.get(key));
                flattenedAdviceList.addAll(cruiseAdvice.get(key));
            }
        }
    }

    /**
     * Element names are matched exactly, including case.
     */
    Hashtable<String, XmlTag> xmlTags()
    {
        Hashtable<String, XmlTag> tags = new Hashtable<String, XmlTag>();

        tags.put("Category", XmlTag.Category);
        tags.put("Tip", XmlTag.Tip);
        tags.put("Title", XmlTag.Title);
        tags.put("CategoryCode", XmlTag.CategoryCode);
        tags.put("TipString", XmlTag.TipString);
        tags.put("TipCategory", XmlTag.TipCategory);

        return tags;
    }

    /**
     * NONE marks the parser as being outside any element whose text is stored.
     */
    enum XmlTag{ Category, Tip, Title, CategoryCode, TipString, TipCategory, NONE  }
}
