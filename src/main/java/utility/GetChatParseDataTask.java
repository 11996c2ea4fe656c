/*
 * Fetches the messages of one chat channel from Parse on a background thread and gives the list to
 * the delegate on the UI thread. doInBackground runs getData, which reads one page of 35 messages
 * for the channel code. The page number lives in an IntHolder shared with the caller, and getData
 * may lower it. An exception thrown while loading gives the delegate null. getData2 builds a
 * threaded view instead, with top-level messages that carry their replies.
 */
package utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import norrerel.models.ChatMessage;

public class GetChatParseDataTask extends AsyncTask<Void, Void, ArrayList<ChatMessage>> {

    private Context _context;
    /**
     * Shared with the caller, so when getData steps back from an empty page, the caller sees the
     * page that was actually loaded.
     */
    private IntHolder _page;
    private ChatTaskDelegate delegate;
    /**
     * Compared with the channelCode field of each ChatMessage row.
     */
    private String chatId="";


    public GetChatParseDataTask(Context context, String chatId, IntHolder page, ChatTaskDelegate d){
        _context = context;
        _page = page;
        this.chatId=chatId;
        Log.d("fb",chatId);
        delegate = d;
    }

    @Override
    protected ArrayList<ChatMessage> doInBackground(Void... voids) {
        ArrayList<ChatMessage> data = null;
        try {
            data = getData();
        }catch(Exception e){
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<ChatMessage> result) {
        delegate.refreshDataCompleted(result);
    }

    /**
     * Loads the latest top-level messages of the channel, then their replies,
     * and attaches each reply to its parent message.
     */
    public ArrayList<ChatMessage> getData2() throws JSONException, ClientProtocolException, IOException{
       ArrayList<ChatMessage> messages = new ArrayList<>();

         // First query: only messages without a parentId, at most 35, newest first.
         ParseQuery parseQuery =new ParseQuery("ChatMessage");
         parseQuery.whereEqualTo("channelCode",chatId);
         parseQuery.whereNotEqualTo("deleted", true);
         parseQuery.include("user");
         parseQuery.setLimit(35);
         parseQuery.orderByDescending("createdAt");
         parseQuery.whereDoesNotExist("parentId");

        try {
            ArrayList<ParseObject> results = new ArrayList<>(parseQuery.find());
            ArrayList<String> parentsId = new ArrayList<>();
            // Keyed by objectId so that each reply can look up its parent directly, without
            // scanning the list.
            HashMap<String,ChatMessage> parentsMap = new HashMap<>(results.size());
            for (ParseObject parent : results) {
                // Log.d throws on a null message, so the content is passed as text.
                Log.d("Norrerel",String.valueOf(parent.getString("content")));
                ChatMessage parentMessage = new ChatMessage(parent, true);
                parentMessage.setMessageId(parent.getObjectId());
                parentMessage.setCreated(parent.getCreatedAt());
                if(UserCache.bitmapExistForUser(_context, parentMessage.getUniqueID())) {
                    parentMessage.setPicture(UserCache.getBitmapForUser(_context,parentMessage.getUniqueID()));
                }
                parentsId.add(parent.getObjectId());
                parentsMap.put(parent.getObjectId(),parentMessage);
                messages.add(parentMessage);
            }
            ParseQuery childQuery= new ParseQuery("ChatMessage");
            childQuery.include("user");
            childQuery.whereEqualTo("channelCode",chatId);
            childQuery.whereNotEqualTo("deleted",true);
            // Only replies to the parents loaded above are fetched; replies to older parents are
            // not read.
            childQuery.whereContainedIn("parentId",parentsId);
            try {
                ArrayList<ParseObject> children = new ArrayList<>(childQuery.find());
                Log.d("Norrerel", "getting "+children.size()+" childs");
                for(ParseObject child:children){
                    ChatMessage childMessage = new ChatMessage(child, false);
                    childMessage.setMessageId(child.getObjectId());
                    childMessage.setCreated(child.getCreatedAt());
                    if(UserCache.bitmapExistForUser(_context,childMessage.getUniqueID())) {
                        childMessage.setPicture(UserCache.getBitmapForUser(_context,childMessage.getUniqueID()));
                    }
                    // The reply is looked up by its parentId string, which must match a key put in
                    // the map above.
                    parentsMap.get(child.getString("parentId")).addChild(childMessage);
                }

            } catch (ParseException e) {
                // A failed reply query still returns the parents, just without children.
                Log.e("Norrerel", "Error getting childs messages", e);
            }

        } catch (ParseException e) {
            // On this path a failure returns an empty list, not null.
            Log.e("Norrerel", "Error getting parent messages", e);
        }
        return messages;
    }


    /**
     * Loads one page of 35 channel messages, newest first; null when the query fails.
     */
    public ArrayList<ChatMessage> getData() throws JSONException, ClientProtocolException, IOException{
        ArrayList<ChatMessage> messages = new ArrayList<>();
            ParseQuery parseQuery =new ParseQuery("ChatMessage");
            parseQuery.whereEqualTo("channelCode",chatId);
            parseQuery.whereNotEqualTo("deleted",true);
            parseQuery.whereEqualTo("channelCode", chatId);
            parseQuery.include("user");
            // Skip is page times 35; for example, page 2 skips 70 rows and returns the 71st to
            // 105th newest.
            parseQuery.setSkip(_page.value * 35);
            parseQuery.setLimit(35);
            parseQuery.orderByDescending("createdAt");

            try {
                Log.d("Norrerel", "Get results for page #: " + _page.value);
                ArrayList<ParseObject> results = new ArrayList<>(parseQuery.find());
               // past the last page: step back to the previous one
               if (results.size() == 0 && _page.value > 0) {
                    // Steps back one page only once. For example, page 3 empty becomes page 2,
                    // with skip 70; if that page is empty too, an empty list is returned.
                    _page.value--;
                   parseQuery.setSkip(_page.value*35);
                   results = new ArrayList<>(parseQuery.find());
                }

                for(ParseObject po:results){
                    // Built with the one-argument constructor, so no cached picture is attached
                    // here, unlike getData2.
                    messages.add(new ChatMessage(po));

                }
            } catch (ParseException e) {
                Log.e("Norrerel","chat parse error:",e);
                // null, as when loading throws, so the delegate keeps what it shows
                return null;
            }

        Log.d("Norrerel", "messages retrieved: " + messages.size());
        return messages;
    }
}
