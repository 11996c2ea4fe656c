/*
 * Builds the list of users that the signed-in user has exchanged private messages with, and passes
 * it to the delegate on the UI thread. doInBackground uses getData2. It reads every PrivateMessage
 * row sent to or from the user, newest first, in pages of 1000. It then folds the rows into one
 * entry per partner, with the time of the newest message and a count of unread received messages.
 * getData gets similar data from two Cloud functions. A failure gives the delegate null.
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norrerel.models.PrivateMessageUser;

public class GetPrivateUsersParseDataTask extends AsyncTask<Void, Void, ArrayList<PrivateMessageUser>> {

    private PrivateMenuTaskDelegate delegate;
    private Context context;

    public GetPrivateUsersParseDataTask(Context context, PrivateMenuTaskDelegate d){
        delegate = d;
        this.context = context;
    }

    @Override
    protected ArrayList<PrivateMessageUser> doInBackground(Void... voids) {
        ArrayList<PrivateMessageUser> data = null;
        try {
            data = getData2();
        }catch(Exception e){
            Log.e("Norrerel", "Error in private parse data", e);
        }
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<PrivateMessageUser> result) {
        delegate.refreshDataCompleted(result);
    }

    /**
     * Builds the list of conversation partners of the current user, newest first,
     * with the count of unread messages received from each; null when the query fails.
     */
    public ArrayList<PrivateMessageUser> getData2() throws JSONException, ClientProtocolException, IOException{
        ArrayList<PrivateMessageUser> privateUsers = new ArrayList<>();
        ParseQuery queryTo =new ParseQuery("PrivateMessage");
        ParseUser user = UserHelper.getCurrentUser();
        queryTo.whereEqualTo("to", user);
        queryTo.whereNotEqualTo("blocked",true);
        ParseQuery queryFrom =new ParseQuery("PrivateMessage");
        queryFrom.whereEqualTo("from", user);
        // The two queries are combined with or below, so one result set holds both received and
        // sent messages.
        List<ParseQuery> queries = new ArrayList<>();
        queries.add(queryTo);
        queries.add(queryFrom);
        // Read in pages of 1000, the most one Parse query returns, until a page comes back short.
        ParseQuery query = ParseQuery.or(queries);
        query.setLimit(1000);
        query.include("from");
        query.include("to");
        query.orderByDescending("createdAt");
        long start = System.currentTimeMillis();
        try {
            ArrayList<ParseObject> result = new ArrayList<>(query.find());
            // The update clause runs after each body, so it appends the page just fetched. For
            // example, 1000 then 1000 then 400 rows: skip is 1000, then 2000, the total is 2400,
            // and the loop stops because 400 is not 1000.
            for (List<ParseObject> page = result; page.size() == 1000; result.addAll(page)) {
                query.setSkip(result.size());
                page = query.find();
            }
            HashMap<String,PrivateMessageUser> pmus = new HashMap<>();
            for (ParseObject object : result) {
                ParseUser userTo = object.getParseUser("to");
                ParseUser userFrom = object.getParseUser("from");
                ParseUser userToAdd=userTo;
                boolean isUserTo = false;
                // The partner is the recipient, unless the recipient is the current user; in that
                // case it is the sender, and the message counts as received.
                if(userToAdd.getObjectId().equals(user.getObjectId())){
                    //take the from as the user to add to the list
                    userToAdd = userFrom;
                    isUserTo=true;
                }
                String objectId = userToAdd.getObjectId();
                // Rows arrive newest first, so the first row for a partner sets its entry and
                // time, and later rows only add to the unread count.
                if(pmus.containsKey(objectId)){
                    //update unread messages
                    if(!object.getBoolean("read") && isUserTo)
                        pmus.get(objectId)._unreadMsgs++;
                }else {
                    PrivateMessageUser pmu = new PrivateMessageUser();
                    pmu.setUniqueId(objectId);
                    String facebookId = userToAdd.getString("facebookId");
                    String displayName = userToAdd.getString("displayName");
                    if (facebookId != null) {
                        pmu.setFacebookId(facebookId);
                    }
                    if (displayName != null && displayName.length() > 0) {
                        pmu.setDisplayName(displayName);
                    } else {
                        pmu.setDisplayName(userToAdd.getUsername());
                    }
                    if (userToAdd.has("picture"))
                        pmu.setHasPicture();
                    pmu.setUpdated(object.getCreatedAt());
                    if(!object.getBoolean("read") && isUserTo) {
                        pmu._unreadMsgs++;
                    }
                    // The list keeps first-seen order, which is newest conversation first; the map
                    // is only for lookup by objectId.
                    privateUsers.add(pmu);
                    pmus.put(objectId,pmu);

                }
            }
            for(PrivateMessageUser pmu:privateUsers){
                Log.d("Norrerel","unread: "+pmu.getUnreadMessages());
            }


        }catch(ParseException e){
            Log.e("Norrerel", "Exception retrieving private messages", e);
            // null, as when loading throws, so a failure is not taken for no partners
            return null;
        }
        long end = System.currentTimeMillis();
        Log.d("Norrerel","GetPrivateUsersParseDataTask: "+(end-start)+" ms");
        return privateUsers;
    }



    public ArrayList<PrivateMessageUser> getData() throws JSONException, ClientProtocolException, IOException{
        ArrayList<PrivateMessageUser> privateUser = new ArrayList<PrivateMessageUser>();

        Parse.initialize(context, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

        //PARSE CALL
        JSONArray results;
        long start = System.currentTimeMillis();

        try {
            // The first call returns a map whose "unreadCount" entry maps a user objectId to that
            // user's unread count.
            HashMap<String,Object> unreadMessages = (HashMap) ParseCloud.callFunction("privateMessageContactsWithUnreadCounts",new HashMap<String,Object>());
            HashMap<String,Integer> unread = (HashMap)unreadMessages.get("unreadCount");
            // The second call returns one JSON object per contact, holding its objectId, username
            // and createdAt.
            results = (JSONArray) ParseCloud.callFunction("privateMessageContacts",new HashMap<String,Object>());
            for (int i = 0; i < results.length(); i++) {
                PrivateMessageUser pmu = new PrivateMessageUser();
                Log.d("Norrerel", "result " + results.get(i).toString());
                JSONObject object = (JSONObject) results.get(i);
                String userId = object.getString("objectId");
                pmu.setUniqueId(userId);

                String username = object.getString("username");
                pmu.setUsername(username);
                int unreadCount = 0;
                // A contact missing from the unread map gets a count of 0.
                if(unread.containsKey(userId))
                    unreadCount = unread.get(userId);
                pmu.setUnreadMessages(unreadCount);

                Date date = new Date();

                // Same parsing as for messages: groups 1 to 6 set the Calendar fields, and the
                // month is lowered by one because Calendar months start at zero.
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
                    c.set(Calendar.MONTH, month-1);
                    c.set(Calendar.YEAR, year);
                    date = c.getTime();

                } else {
                    Log.d("Norrerel", "regex doesnt matches");
                }

                if(object.has("facebookId"))
                    pmu.setFacebookId(object.getString("facebookId"));

                // The display name is used whenever the key exists, and the username only when the
                // key is absent.
                if(object.has("displayName")){
                    pmu.setDisplayName(object.getString("displayName"));
                }
                else{
                    pmu.setDisplayName(username);
                }

                pmu.setUpdated(date);
                privateUser.add(pmu);
            }
        }catch(ParseException e){
            Log.e("Norrerel","exception ",e);
        }
        long end = System.currentTimeMillis();
        Log.d("Norrerel","GetProvateUsersParseDataTask: "+(end-start)+" ms");

        return privateUser;
    }
}
