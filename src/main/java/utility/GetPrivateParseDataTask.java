/*
 * Loads the private conversation between the signed-in user and one other user, and hands it to
 * the delegate on the UI thread. doInBackground uses getData2, which queries PrivateMessage rows
 * directly. getData gets the same data through the "privateMessages" Cloud function and parses
 * each createdAt string itself. Both paths collect the received messages that are still unread and
 * save them as read in the background, after the list is built. A ParseException gives back the
 * messages gathered so far, while any other exception gives the delegate null.
 */
package utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.solvelia.common.UserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norrerel.models.PrivateMessage;

public class GetPrivateParseDataTask extends AsyncTask<Void, Void, ArrayList<PrivateMessage>> {

    private PrivateTaskDelegate delegate;
    private Context context;
    /**
     * ObjectId of the other user; it is fetched as a ParseUser and also sent to the Cloud function
     * as otherUserId.
     */
    private String from;
    private int offset;
    private int deltaDays = 2;


    public GetPrivateParseDataTask(Context context, String from, int offset, PrivateTaskDelegate d){
        delegate = d;
        this.context = context;
        this.from = from;
        this.offset = offset;
    }

    @Override
    protected ArrayList<PrivateMessage> doInBackground(Void... voids) {
        ArrayList<PrivateMessage> data = null;
        try {
            data = getData2();
        }catch(Exception e){
            Log.e("Norrerel", "Error in private parse data", e);
        }

        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<PrivateMessage> result) {
        delegate.refreshDataCompleted(result);
    }

    /**
     * Loads the latest 35 messages between the current user and the other user
     * and marks the received unread ones as read.
     */
    public ArrayList<PrivateMessage> getData2() throws JSONException, ClientProtocolException, IOException{
        ArrayList<PrivateMessage> messages = new ArrayList<>();

        ParseQuery query = new ParseQuery("PrivateMessage");
        ParseQuery parseQueryForUser = ParseUser.getQuery();
        try {
            ArrayList<ParseObject> objectsToUpdate = new ArrayList<>();
            // Blocking fetch of the other user; if it fails, the ParseException is caught below
            // and an empty list is returned.
            ParseUser otherUser = (ParseUser) parseQueryForUser.get(from);
            UserHelper.getInstance();
            ParseUser thisUser = UserHelper.getCurrentUser();
            // Both from and to must be one of the two users, which selects messages in either
            // direction of this conversation.
            query.whereContainedIn("from", Arrays.asList(new ParseUser[]{thisUser, otherUser}));
            query.whereContainedIn("to", Arrays.asList(new ParseUser[]{thisUser,otherUser}));
            query.whereNotEqualTo("blocked",true);
            query.orderByDescending("createdAt");
            query.include("from");
            // Together with the descending order, this keeps only the 35 newest messages, newest
            // first.
            query.setLimit(35);
            ArrayList<ParseObject> result = new ArrayList<>(query.find());
            Log.d("Norrerel", "messages received " + result.size());
            for (ParseObject object : result) {
                PrivateMessage message = new PrivateMessage();
                message.setContent(object.getString("content"));
                ParseUser fromUser = object.getParseUser("from");
                // A message sent by the other user counts as received; only received messages can
                // be marked read.
                if (fromUser.getObjectId().equals(otherUser.getObjectId())) {
                    message.setFrom(otherUser.getUsername());
                    message.setTo(thisUser.getUsername());
                    message.setUniqueId(otherUser.getObjectId());

                    String facebookId = otherUser.getString("facebookId");
                    String displayName = otherUser.getString("displayName");
                    if (facebookId != null) {
                        message.setFacebookId(facebookId);
                    }
                    // An empty display name falls back to the username, just as a missing one
                    // does.
                    if (displayName != null && displayName.length() > 0) {
                        message.setDisplayName(displayName);
                    } else {
                        message.setDisplayName(otherUser.getUsername());
                    }
                    if (otherUser.has("picture"))
                        message.setHasPicture();
                    // A message with no read key is treated as unread.
                    boolean read=false;
                    if(object.has("read")){
                        read=object.getBoolean("read");

                    }
                    if(!read) {
                        object.put("read",true);
                        objectsToUpdate.add(object);
                    }
                } else {
                    message.setTo(otherUser.getUsername());
                    message.setFrom(thisUser.getUsername());
                    // The uniqueId is always the sender's objectId: the other user in the first
                    // branch, this user here.
                    message.setUniqueId(thisUser.getObjectId());
                    String facebookId = thisUser.getString("facebookId");
                    String displayName = thisUser.getString("displayName");
                    if (facebookId != null) {
                        message.setFacebookId(facebookId);
                    }
                    if (displayName != null && displayName.length() > 0) {
                        message.setDisplayName(displayName);
                    } else {
                        message.setDisplayName(thisUser.getUsername());
                    }
                    if (thisUser.has("picture"))
                        message.setHasPicture();
                }

                message.setCreated(object.getCreatedAt());
                message.setMessageId(object.getObjectId());
                messages.add(message);
            }
            // The save is not awaited, so the list returns at once, and a failed save is not
            // reported here.
            ParseObject.saveAllInBackground(objectsToUpdate);

        }catch(ParseException e){
             Log.e("Norrerel", "exception getting messages", e);
        }
        return messages;
    }


    public ArrayList<PrivateMessage> getData() throws JSONException, ClientProtocolException, IOException{

        Parse.initialize(context, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

        ArrayList<PrivateMessage> messages = new ArrayList<>();
         HashMap<String,Object> params = new HashMap<>();
         params.put("otherUserId",from);

        ParseQuery parseQueryForUser = ParseUser.getQuery();
        JSONArray results;


        try {
            ParseUser otherUser = (ParseUser) parseQueryForUser.get(from);
            UserHelper.getInstance();
            ParseUser thisUser = UserHelper.getCurrentUser();
            ArrayList<ParseObject> objectsToUpdate = new ArrayList<>();
            ParseQuery parseQuery = new ParseQuery("PrivateMessage");
            // The cast expects the Cloud function to return a JSON array of raw message objects.
            results = (JSONArray) ParseCloud.callFunction("privateMessages", params);
            Log.d("Norrerel", "messages received: " + results.length());

            for (int i = 0; i < results.length(); i++) {
                PrivateMessage message = new PrivateMessage();
                JSONObject object = (JSONObject) results.get(i);
                // Direction is decided by the recipient here, while getData2 decides it by the
                // sender.
                String toId = object.getJSONObject("to").getString("objectId");
                message.setContent(object.getString("content"));
                if (toId.equals(thisUser.getObjectId())) {
                    message.setTo(thisUser.getUsername());
                    message.setFrom(otherUser.getUsername());
                    message.setUniqueId(otherUser.getObjectId());

                    String facebookId = otherUser.getString("facebookId");
                    String displayName = otherUser.getString("displayName");
                    if (facebookId != null) {
                        message.setFacebookId(facebookId);
                    }

                    // Only a null display name falls back to the username; an empty string is kept
                    // as it is.
                    if (displayName != null) {
                        message.setDisplayName(displayName);
                    } else {
                        message.setDisplayName(otherUser.getUsername());
                    }
                } else {
                    message.setTo(otherUser.getUsername());
                    message.setFrom(thisUser.getUsername());
                    message.setUniqueId(thisUser.getObjectId());

                    String facebookId = thisUser.getString("facebookId");
                    String displayName = thisUser.getString("displayName");
                    if (facebookId != null) {
                        message.setFacebookId(facebookId);
                    }

                    if (displayName != null) {
                        message.setDisplayName(displayName);
                    } else {
                        message.setDisplayName(thisUser.getUsername());
                    }
                }

                Date date = new Date();
                    // Matches a createdAt string such as
                    // year-month-dayThour:minute:second.fractionZ. Groups 1 to 6 fill the
                    // Calendar, and the fraction group is not used.
                    Pattern pattern = Pattern.compile("^(\\d+)\\-(\\d+)\\-(\\d+)T(\\d+):(\\d+):(\\d+)\\.(\\d+)Z$");
                Matcher matcher = pattern.matcher(object.getString("createdAt"));
                if (matcher.matches()) {
                    Calendar c = Calendar.getInstance();
                    int year = Integer.parseInt(matcher.group(1));
                    int month = Integer.parseInt(matcher.group(2));
                    int day = Integer.parseInt(matcher.group(3));
                    int hour = Integer.parseInt(matcher.group(4));
                    int minute = Integer.parseInt(matcher.group(5));
                    int second = Integer.parseInt(matcher.group(6));
                    c.set(Calendar.SECOND, second);
                    c.set(Calendar.HOUR_OF_DAY,hour);
                    c.set(Calendar.MINUTE, minute);
                    c.set(Calendar.DAY_OF_MONTH, day);
                    // Calendar months start at zero, so a month of 3 in the text becomes 2.
                    c.set(Calendar.MONTH, month-1);
                    c.set(Calendar.YEAR, year);
                    date = c.getTime();
                    Log.d("Norrerel", "time: " + date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds());
                } else {
                    Log.d("Norrerel", "regex doesnt matches");
                }

                String messageId = object.getString("objectId");
                message.setMessageId(messageId);

                message.setCreated(date);

                messages.add(message);
                boolean read=false;
                if(object.has("read")){
                    read=object.getBoolean("read");
                }
                // Only unread messages addressed to this user are marked, and each one costs a
                // separate blocking get by id.
                if(!read && toId.equals(thisUser.getObjectId())) {

                        // A ParseException here ends the loop. The catch then returns the messages
                        // collected so far, and none of the updates are saved.
                        ParseObject parseObject = parseQuery.get(messageId);
                        parseObject.put("read",true);
                        objectsToUpdate.add(parseObject);


                }
            }
            ParseObject.saveAllInBackground(objectsToUpdate);
        }catch (ParseException e){
            Log.e("Norrerel", "Exception in parse data", e);
        }
        return messages;
    }
}
