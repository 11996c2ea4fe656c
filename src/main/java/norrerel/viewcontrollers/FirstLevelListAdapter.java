package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.solvelia.common.UserHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import norrerel.cunard.R;
import norrerel.models.Cruise;
import norrerel.models.ShipMapLocation;
import norrerel.models.ShipMapLocationTask;
import norrerel.models.ShipMapLocationTaskDelegate;

import utility.DrawableFromUrlDelegate;
import utility.DrawableFromUrlTask;
import utility.Utility;

public class FirstLevelListAdapter extends BaseAdapter implements ShipMapLocationTaskDelegate, DrawableFromUrlDelegate {
	private Cruise cruise;
	private Context context;
	boolean countdown = true;
	private ShipMapLocation shipMapLocation;
	boolean locateShipIsPossible = true;
	boolean deckCamsIsPossible = true;
	boolean located = false;
	public double latitude;
	public double longitude;
	public String shipName;
	public ArrayList<Drawable> deckCams;
	
	private int PICTURE_ROW = Integer.MIN_VALUE;
	private int TITLE_ROW = Integer.MIN_VALUE;
	private int COUNTDOWN_ROW = Integer.MIN_VALUE;
	private int MY_CRUISES_ROW = Integer.MIN_VALUE;
	private int DECKS_ROW = Integer.MIN_VALUE;
	private int ITINERARY_ROW = Integer.MIN_VALUE;
	private int EXCURSION_ROW = Integer.MIN_VALUE;
	private int CHAT_ROW = Integer.MIN_VALUE;
	private int PRIVATE_ROW = Integer.MIN_VALUE;
	private int ROLL_CALL_ROW = Integer.MIN_VALUE;
	private int ADVICE_ROW = Integer.MIN_VALUE;
	private int SETUP_ROW = Integer.MIN_VALUE;
	private int LOCATE_SHIP_ROW = Integer.MIN_VALUE;
	private int DECK_CAM_ROW = Integer.MIN_VALUE;
	private int FACEBOOK_ROW = Integer.MIN_VALUE;
	private int EMAIL_ROW = Integer.MIN_VALUE;
	private int SESSION_ROW = Integer.MIN_VALUE;
	
	public boolean privateChat = false;
	
	int numberOfRows = Integer.MIN_VALUE;
	
	public FirstLevelListAdapter(Context ctx, Cruise c){
		context = ctx;
		cruise = c;
		
		shipMapLocation = new ShipMapLocation(context);
		
		//Parse requirements
		Parse.initialize(context, "YOUR_PARSE_APPLICATION_ID",
		"YOUR_PARSE_CLIENT_KEY");
		ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID", true);
		
		//Location
		if(Utility.stringIsNullOrEmpty(cruise.ship().trackingCode()) || !Utility.networkAvailable(context)){
			locateShipIsPossible = false;
		}
		else{
			new ShipMapLocationTask(this, shipMapLocation).execute(new String[]{cruise.ship().trackingCode()});
		}
		
		//Deck Cams
		if(cruise.ship().deckCams() == null || cruise.ship().deckCams().length <= 0 || !Utility.networkAvailable(context)){
			deckCamsIsPossible = false;
		}
		else{
			deckCamsIsPossible = true;
			new DrawableFromUrlTask(this).execute(cruise.ship().deckCams());
		}
		
	}
	
	@Override
	public int getCount() {	
		numberOfRows = 0;
		PICTURE_ROW = numberOfRows++;
		TITLE_ROW = numberOfRows++;
		COUNTDOWN_ROW = numberOfRows++;
		MY_CRUISES_ROW = numberOfRows++;
		DECKS_ROW = numberOfRows++;
		ITINERARY_ROW = numberOfRows++;
		EXCURSION_ROW = numberOfRows++;
		CHAT_ROW = numberOfRows++;
		PRIVATE_ROW = numberOfRows++;
		privateChat = true;
		ROLL_CALL_ROW = numberOfRows++;
		LOCATE_SHIP_ROW = numberOfRows++;
		if(cruise.ship().deckCams() != null && cruise.ship().deckCams().length > 0 && Utility.networkAvailable(context)){
			DECK_CAM_ROW = numberOfRows++;
		}
		else{
			DECK_CAM_ROW = Integer.MIN_VALUE;
		}
		ADVICE_ROW = numberOfRows++;
		SETUP_ROW = numberOfRows++;
		FACEBOOK_ROW = numberOfRows++;
		EMAIL_ROW = numberOfRows++;
		SESSION_ROW = numberOfRows++;

		
		return numberOfRows;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View pictureView(View view){
		int imageResource = context.getResources().getIdentifier(cruise.ship().code().toLowerCase(), "drawable", context.getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageResource);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 600, 440, true);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setAdjustViewBounds(true);
		image.setImageBitmap(scaledBitmap);
		image.setPadding(0, 3, 0, 0);
		return image;
	}
	
	public View textView(View view, String text){
		 TextView textView = new TextView(context);
         textView.setGravity(Gravity.CENTER_HORIZONTAL);
         textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
         textView.setText(text);
         textView.setPadding(6, 8, 6, 8);
         return textView;
	}
	
	public View titleRowView(String title){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View returnRow = inflater.inflate(R.layout.image_text_image_view, null);
		ImageView leftImage = (ImageView) returnRow.findViewById(R.id.image_left_of_middle_text);
		leftImage.setImageResource(R.drawable.hornleft);
		ImageView rightImage = (ImageView) returnRow.findViewById(R.id.image_right_of_middle_text);
		rightImage.setImageResource(R.drawable.hornright);
		TextView middleText = (TextView) returnRow.findViewById(R.id.middle_text);
		middleText.setText(title);
		return returnRow;
	}
	
	public View menuViewForRow(int position, View view){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View returnRow = inflater.inflate(R.layout.image_left_text, null);
		ImageView image = (ImageView) returnRow.findViewById(R.id.first_level_menu_image);
		final TextView text = (TextView) returnRow.findViewById(R.id.first_level_menu_text);
		text.setGravity(Gravity.CENTER_VERTICAL);
		if (position == MY_CRUISES_ROW) {
			text.setText(context.getText(R.string.my_cruises_menu_text).toString());
			image.setImageResource(R.drawable.calendaricon);
		}
		else if (position == DECKS_ROW) {
			
			text.setText(context.getText(R.string.deck_menu_text).toString());
			image.setImageResource(R.drawable.decksicon);
		}
		else if (position == ITINERARY_ROW) {
			text.setText(context.getText(R.string.itinerary_menu_text));
			image.setImageResource(R.drawable.itineraryicon);
		}
		else if (position == EXCURSION_ROW) {
			text.setText(context.getText(R.string.excursion_menu_text));
			image.setImageResource(R.drawable.excursionicon);
		}
		else if (position == CHAT_ROW) {
			text.setText(context.getText(R.string.chat_menu_text));
			image.setImageResource(R.drawable.chaticon);
		}
		else if (position == PRIVATE_ROW) {
			text.setText(context.getText(R.string.private_menu));
			image.setImageResource(R.drawable.chaticon);
			
			if(UserHelper.isLoggedIn()){
				ParseQuery queryTo = new ParseQuery("PrivateMessage");
				
				ParseUser user = UserHelper.getCurrentUser();
				queryTo.whereEqualTo("to", user);	
				queryTo.whereNotEqualTo("blocked", true);	
				queryTo.whereNotEqualTo("read", true);
				try {
					queryTo.findInBackground(new FindCallback(){
				    	public void done(List<ParseObject> postList, ParseException e) {
				    		if(postList != null && postList.size() > 0){
				    			text.setText(context.getText(R.string.private_menu) + " (" + postList.size() + " unread)");
				    			text.setTextColor(Color.RED);
				    		}
				    	}
					});
				    
			    } catch (Exception e) {
			    	text.setText(context.getText(R.string.private_menu));
			        e.printStackTrace();
			    } 
			}
			else{
				text.setText(context.getText(R.string.private_menu));
			}
		}
		else if (position == ROLL_CALL_ROW) {
			text.setText("Roll call");
			image.setImageResource(R.drawable.chaticon);
		}
		else if (position == ADVICE_ROW) {
			text.setText(context.getText(R.string.advice_menu_text));
			image.setImageResource(R.drawable.adviceicon);
		}
		else if (position == SETUP_ROW) {
			text.setText(context.getText(R.string.select_another_cruise));
			image.setImageResource(R.drawable.backicon);
		}
		else if (position == LOCATE_SHIP_ROW){
			String textString;
			if(locateShipIsReady()){
				textString = context.getText(R.string.current_location).toString();
			}
			else{
				if(locateShipIsPossible){
					textString = "Trying to locate your ship...";
				}
				else{
					textString = "Unable to locate your ship at this time.";
				}
			}
			text.setText(textString);
			image.setImageResource(R.drawable.locateicon);
		}
		else if (position == DECK_CAM_ROW){
			String textString;
			if(deckCamIsReady()){
				textString = context.getText(R.string.deck_cam).toString();
			}
			else{
				if(cruise.ship().deckCams() == null || cruise.ship().deckCams().length == 0){
					textString = cruise.ship().title() + " doesn't have any deck cams.";
				}
				else{
					if(deckCamsIsPossible){
						textString = "Looking for the deck cam satellite feed.";
					}
					else{
						textString = "Unable to peer through the deck cams at this time.";
					}
				}
				
			}
			text.setText(textString);
			image.setImageResource(R.drawable.deckcamicon);
		}
		else if (position == FACEBOOK_ROW){		
			text.setText("Post Countdown to FB");
			image.setImageResource(R.drawable.facebook_menu_icon);
		}
		else if (position == EMAIL_ROW) {
			text.setText("Send feedback");
			image.setImageResource(R.drawable.emailicon);
		}
		else if (position == SESSION_ROW){
			if(UserHelper.isLoggedIn()){
				text.setText("View Profile");
			}
			else{
				text.setText("Login");
			}
			image.setImageResource(R.drawable.profilesmall);
		}
		
		return returnRow;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    View returnView = null;

	    if (position == PICTURE_ROW) {
	    	returnView = pictureView(view);
		}
		else if (position == TITLE_ROW) {
			returnView = titleRowView(cruise.title());
			
		} else if (position == COUNTDOWN_ROW) {
			if(countdown)
				returnView = textView(view, cruise.daysCountdownString());
			else
				returnView = textView(view, cruise.hoursCountdownString());
		}
		else if (position == MY_CRUISES_ROW || position == DECKS_ROW || position == ITINERARY_ROW ||
				position == EXCURSION_ROW || position == ADVICE_ROW || position == SETUP_ROW ||
				position == LOCATE_SHIP_ROW || position == CHAT_ROW || position == PRIVATE_ROW ||
				position == ROLL_CALL_ROW || position == DECK_CAM_ROW || position == FACEBOOK_ROW ||
				position == EMAIL_ROW || position == SESSION_ROW) {
			returnView = menuViewForRow(position, view);
		}
	    return returnView; 
	}
	
	public boolean isMyCruisesRow(int position){
		return position == MY_CRUISES_ROW;
	}
	
	public boolean isDecksRow(int position){
		return position == DECKS_ROW;
	}
	
	public boolean isItineraryRow(int position){
		return position == ITINERARY_ROW;
	}
	
	public boolean isExcursionRow(int position){
		return position == EXCURSION_ROW;
	}
	
	public boolean isAdviceRow(int position){
		return position == ADVICE_ROW;
	}
	
	public boolean isChatRow(int position){
		return position == CHAT_ROW;
	}
	
	public boolean isPrivateMenu(int position){
		return position == PRIVATE_ROW;
	}
	
	public boolean isRollCall(int position){
		return position == ROLL_CALL_ROW;
	}
	
	public boolean isSetupRow(int position){
		return position == SETUP_ROW;
	}
	
	public boolean isLocateShipRowAndReady(int position){
		return position == LOCATE_SHIP_ROW && locateShipIsReady();
	}
	
	public boolean isDeckCamRowAndReady(int position){
		return position == DECK_CAM_ROW && deckCamIsReady();
	}
	
	public boolean isCountdownRow(int position){
		return position == COUNTDOWN_ROW;
	}
	
	public boolean isEmailRow(int position){
		return position == EMAIL_ROW;
	}
	
	public boolean isTitleRow(int position){
		return position == TITLE_ROW;
	}
	
	public boolean isFacebookRow(int position){
		return position == FACEBOOK_ROW;
	}
	
	public boolean isSessionRow(int position){
		return position == SESSION_ROW;
	}
	
	public boolean locateShipIsReady(){
		return located;
	}
	
	public boolean deckCamIsReady(){
		return !Utility.listIsNullOrEmpty(deckCams);
	}
	

	@Override
	public void setLatitudeAndLongitude(double latitude, double longitude,
			String shipName, boolean located) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.shipName = shipName;
		this.located = located;
		notifyDataSetChanged();
		
	}

	@Override
	public void location(Location location) {
		if(shipMapLocation.GetShipLocation(cruise.ship().trackingCode()) != null){
			numberOfRows = Integer.MIN_VALUE;
			notifyDataSetChanged();
		}
		else{
			locateShipIsPossible = false;
		}
		
	}


	@Override
	public void drawables(ArrayList<Drawable> drawables) {
		if(!Utility.listIsNullOrEmpty(drawables)){
			this.deckCams = drawables;
			numberOfRows = Integer.MIN_VALUE;
			notifyDataSetChanged();
		}
		else{
			deckCamsIsPossible = false;
		}
	}
	
	public void flipCountdown(){
		countdown = !countdown;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<Drawable> getDeckCams(){
		if(cruise.ship().deckCams() != null && cruise.ship().deckCams().length > 0 && Utility.networkAvailable(context)){
			deckCamsIsPossible = true;
			try {
				this.deckCams = new DrawableFromUrlTask(this).execute(cruise.ship().deckCams()).get(100000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			
		}
		return deckCams;
	}

}
