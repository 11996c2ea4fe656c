/*
 * Re-exports the app's generated R resource ids as static final int fields, grouped in nested
 * classes named after R's own resource types: string, id, layout, drawable, raw and xml. A further
 * class, refreshview, gathers ids of several types for a pull-to-refresh header. Each field copies
 * one R constant, so renaming or removing a resource stops this class from compiling until the
 * matching field is changed. Several fields have names that differ from the resources they point
 * to, so trace a view or image by the R name on the right-hand side, not by the field name.
 */
package resource;

import norrerel.cunard.R;

/**
 * Holds no state. Every member is a nested static class of constants.
 */
public class ResourceIdProvider
{
    /**
     * Mixes two kinds of constants. The first five fields are String literals used as they are,
     * and the rest are int string-resource ids that must be resolved through Context.getString or
     * Resources before they can be shown as text.
     */
    public static class string 
    {
        /**
         * These String values are compiled into the app as literals; nothing here reads them from
         * resources.
         */
        public static final String parse_app_key = "YOUR_PARSE_APP_KEY";
        public static final String parse_client_key = "YOUR_PARSE_CLIENT_KEY";
        public static final String facebook_key = "YOUR_FACEBOOK_APP_ID";
        
        public static final String twitter_consumer_key = "";
        public static final String twitter_consumer_secret = "";
        
    	/**
    	 * Each id below has the same name as its string resource, so ResourceIdProvider.string.map
    	 * equals R.string.map.
    	 */
    	public static final int excursion_menu_text = R.string.excursion_menu_text;
    	public static final int advice_menu_text = R.string.advice_menu_text;
    	public static final int deck_menu_text = R.string.deck_menu_text;
    	public static final int chat_menu_text = R.string.chat_menu_text;
    	public static final int my_cruises_menu_text = R.string.my_cruises_menu_text;
    	public static final int itinerary_menu_text = R.string.itinerary_menu_text;
    	public static final int select_another_cruise = R.string.select_another_cruise;
    	public static final int current_location = R.string.current_location;
    	public static final int mild = R.string.mild;
    	public static final int moderate = R.string.moderate;
    	public static final int strenuous = R.string.strenuous;
    	public static final int adult_price = R.string.adult_price;
    	public static final int child_price = R.string.child_price;
    	public static final int deck_cam = R.string.deck_cam;
    	public static final int deck_map = R.string.deck_map;
    	public static final int map = R.string.map;
    	public static final int activity_level = R.string.activity_level;
    	public static final int duration = R.string.duration;
    	public static final int cruise_line = R.string.cruise_line;
    	public static final int ship_mate_deal = R.string.ship_mate_deal;
    	public static final int phone = R.string.phone;
    	public static final int address = R.string.address;
    	public static final int web_page = R.string.web_page;
    	public static final int web_cams = R.string.web_cams;
    	public static final int things_to_do = R.string.things_to_do;
    	public static final int shopping = R.string.shopping;
    	public static final int eating_and_drinking = R.string.eating_and_drinking;
    	public static final int getting_around = R.string.getting_around;
    	public static final int port_history_repl = R.string.port_history_repl;
    	public static final int hours = R.string.hours;
    	public static final int app_name = R.string.app_name;
    	public static final int private_menu = R.string.private_menu;
    }
    
    /**
     * View ids for findViewById. Most fields share their resource name, and the ones that differ
     * are noted where they appear.
     */
    public static class id
    {
        public static final int segExcursionDetailsListView = R.id.segExcursionDetailsListView;
        public static final int segExcursionsListView = R.id.segExcursionsListView;
        public static final int segPortsListView = R.id.segPortsListView;
        public static final int bigger_image_left = R.id.bigger_image_left;
        public static final int bigger_image_text = R.id.bigger_image_text;
        public static final int greenButton = R.id.greenButton;
        public static final int user_message_image = R.id.user_message_image;
        /**
         * message_time and message_user_name resolve to medium_time_text and medium_user_text. A
         * layout search by the field name will not find these views.
         */
        public static final int message_time = R.id.medium_time_text;
        public static final int message_user_name = R.id.medium_user_text;
        public static final int message_text = R.id.message_text;
        public static final int button_reply = R.id.button_reply;       
        public static final int button_chat = R.id.button_chat;
        public static final int button_collapse = R.id.button_collapse;
        public static final int deck_location_name = R.id.deck_location_name;
        public static final int deck_location_image = R.id.deck_location_image;
        public static final int deck_location_description = R.id.deck_location_description;
        public static final int up = R.id.up;
        public static final int down = R.id.down;
        public static final int deckmaplabel = R.id.deckmaplabel;
        public static final int deck_webview = R.id.deck_webview;
        public static final int deck_map_image = R.id.deck_map_image;
        public static final int first_level_menu_image = R.id.first_level_menu_image;
        public static final int first_level_menu_text = R.id.first_level_menu_text;
        public static final int middle_text = R.id.middle_text;
        public static final int image_left_of_middle_text = R.id.image_left_of_middle_text;
        public static final int image_right_of_middle_text = R.id.image_right_of_middle_text;
        /**
         * list is R.id.list, a different id from refresh_list, private_list and roll_call_list in
         * this class.
         */
        public static final int list = R.id.list;
        public static final int mapview = R.id.mapview;
        public static final int ship_image = R.id.ship_image;
        public static final int title_text = R.id.title_text;
        public static final int start_date_text = R.id.start_date_text;
        public static final int refresh_list = R.id.refresh_list;
        /**
         * chat_message_textbox resolves to R.id.message_textbox and is a different view from
         * private_message_textbox further down.
         */
        public static final int chat_message_textbox = R.id.message_textbox;
        public static final int send_button = R.id.send_button;
        /**
         * login_button resolves to R.id.login_facebook, while the field named facebook further
         * down resolves to R.id.facebook; they are two separate ids.
         */
        public static final int login_button = R.id.login_facebook;
        public static final int opt_out_button = R.id.opt_out_button;
        /**
         * The field forgot_passowrd must be used with that exact spelling; it resolves to the
         * camel-case id R.id.forgotPassword.
         */
        public static final int forgot_passowrd = R.id.forgotPassword;
        public static final int facebook = R.id.facebook;
        public static final int login = R.id.login;
        public static final int username = R.id.username;
        public static final int pwd = R.id.pwd;
        public static final int email = R.id.email;
        public static final int monthTextView = R.id.monthTextView;
        public static final int dayTextView = R.id.dayTextView;
        public static final int portNameTextView = R.id.portNameTextView;
        public static final int departTimeTextView = R.id.departTimeTextView;
        public static final int arriveTimeTextView = R.id.arriveTimeTextView;
        public static final int excursionIndicator = R.id.excursionIndicator;
        /**
         * private_menu_list and private_list point at ids with "refresh" in their names:
         * private_menu_refresh_list and private_refresh_list.
         */
        public static final int private_menu_list = R.id.private_menu_refresh_list;
        public static final int private_list = R.id.private_refresh_list;
        public static final int private_message_textbox = R.id.private_message_textbox;
        public static final int private_send_button = R.id.private_send_button;
        public static final int private_message_image = R.id.private_message_image;
        public static final int private_time_text = R.id.private_time_text;
        public static final int private_user_text = R.id.private_user_text;
        public static final int private_text = R.id.private_text;
        public static final int excursionImageView = R.id.excursionImageView;
        public static final int excursionNameTextView = R.id.excursionNameTextView;
        public static final int typeTextView = R.id.typeTextView;
        public static final int priceTextView = R.id.priceTextView;
        public static final int simplewebview = R.id.simplewebview;
        public static final int text_left = R.id.text_left;
        public static final int image_right = R.id.image_right;
        public static final int text_in_row_with_buffer_top = R.id.text_in_row_with_buffer_top;
        public static final int roll_call_image = R.id.roll_call_image;
        public static final int roll_call_list = R.id.roll_call_list;
        public static final int roll_call_text = R.id.roll_call_text;
        public static final int roll_call_username = R.id.roll_call_username;
        public static final int roll_call_cruises = R.id.roll_call_cruises;
        public static final int roll_call_private_messages = R.id.roll_call_private_messages;
        public static final int roll_call_joined = R.id.roll_call_joined;
        public static final int button_done = R.id.button_done;
        public static final int button_image = R.id.button_image;
        public static final int button_logout = R.id.button_logout;
        public static final int user_picture = R.id.user_picture;
        public static final int button_reset_pass = R.id.button_reset_pass;
        public static final int edit_text_username = R.id.edit_text_username;
        public static final int edit_text_display_name = R.id.edit_text_display_name;
        /**
         * edit_text_mail resolves to R.id.edit_text_email, whereas edit_text_username and
         * edit_text_display_name keep their resource names.
         */
        public static final int edit_text_mail = R.id.edit_text_email;
        /**
         * thread_msg_picture resolves to R.id.thread_picture, while thread_msg_date,
         * thread_msg_name and thread_msg_text at the end keep their resource names.
         */
        public static final int thread_msg_picture = R.id.thread_picture;
        public static final int update_dialog_box_pager = R.id.update_dialog_box_pager;
        public static final int update_dialog_box_pager_indicator = R.id.update_dialog_box_pager_indicator;
        public static final int update_dialog_box_download_button = R.id.update_dialog_box_download_button;
        public static final int update_dialog_box_skip_button = R.id.update_dialog_box_skip_button;
        public static final int update_dialog_box_image = R.id.update_dialog_box_image;
        public static final int update_dialog_box_title = R.id.update_dialog_box_title;
        public static final int update_dialog_box_description = R.id.update_dialog_box_description;
        public static final int thread_msg_date = R.id.thread_msg_date;
        public static final int thread_msg_name = R.id.thread_msg_name;
        public static final int thread_msg_text = R.id.thread_msg_text;
    }
    
    /**
     * Layout ids for setContentView or LayoutInflater.inflate. Every field here has the same name
     * as its layout file except roll_call_message_layout.
     */
    public static class layout
    {
        public static final int activity_segexcursiondetails = R.layout.activity_segexcursiondetails;
        public static final int activity_segexcursions = R.layout.activity_segexcursions;
        public static final int activity_segports = R.layout.activity_segports;
        public static final int bigger_image_left_view = R.layout.bigger_image_left_view;
        public static final int button_green = R.layout.button_green;
        public static final int chat_load_older_view = R.layout.chat_load_older_view;
        public static final int chat_message_view = R.layout.chat_message_view;
        public static final int deck_location_layout = R.layout.deck_location_layout;
        public static final int deck_map_image_view = R.layout.deck_map_image_view;
        public static final int image_left_text = R.layout.image_left_text;
        public static final int image_text_image_view = R.layout.image_text_image_view;
        public static final int list_view = R.layout.list_view;
        public static final int map_view = R.layout.map_view;
        public static final int my_cruise_view = R.layout.my_cruise_view;
        public static final int parse_login = R.layout.parse_login;
        public static final int parse_signup = R.layout.parse_signup;
        public static final int port_schedule_item = R.layout.port_schedule_item;
        public static final int private_menu_layout = R.layout.private_menu_layout;
        public static final int private_message_layout = R.layout.private_message_layout;
        public static final int private_message_view = R.layout.private_message_view;
        public static final int refresh_view = R.layout.refresh_view;
        public static final int roll_call_layout = R.layout.roll_call_layout;
        /**
         * The layout file is roll_call_message, while roll_call_layout just above keeps its own
         * file name.
         */
        public static final int roll_call_message_layout = R.layout.roll_call_message;
        public static final int row_with_buffer_top = R.layout.row_with_buffer_top;
        public static final int segexcursions_item = R.layout.segexcursions_item;
        public static final int simple_web_view = R.layout.simple_web_view;
        public static final int text_left_image_right = R.layout.text_left_image_right;
        public static final int thread_message_view = R.layout.thread_message_view;
        public static final int update_dialog_box = R.layout.update_dialog_box;
        public static final int update_dialog_box_content = R.layout.update_dialog_box_content;
        public static final int upgrade_now_dialog_box = R.layout.upgrade_now_dialog_box;
        public static final int user_profile_layout = R.layout.user_profile_layout;
    }
    
    /**
     * Drawable ids. Some fields differ in case from the file name, as in updatePromoImage1, which
     * refers to update_promo_image_1.
     */
    public static class drawable
    {
    	/**
    	 * facebookicon resolves to facebook_menu_icon, not to the facebookuser drawable on the
    	 * next field.
    	 */
    	public static final int facebookicon = R.drawable.facebook_menu_icon;
    	public static final int facebookuser = R.drawable.facebookuser;
    	public static final int adviceicon = R.drawable.adviceicon;
    	public static final int backicon = R.drawable.backicon;
    	public static final int calendaricon = R.drawable.calendaricon;
    	public static final int chaticon = R.drawable.chaticon;
    	public static final int decksicon = R.drawable.decksicon;
    	public static final int deckcamicon = R.drawable.deckcamicon;
    	public static final int emailicon = R.drawable.emailicon;
    	public static final int excursionicon = R.drawable.excursionicon;
    	public static final int itineraryicon = R.drawable.itineraryicon;
    	/**
    	 * profile_small and profile_icon resolve to drawables without the underscore: profilesmall
    	 * and profileicon.
    	 */
    	public static final int profile_small = R.drawable.profilesmall;
    	public static final int littleship = R.drawable.littleship;
    	public static final int littlepalmtree = R.drawable.littlepalmtree;
    	public static final int profile_icon = R.drawable.profileicon;
    	public static final int locateicon = R.drawable.locateicon;
    	public static final int bubbletextback = R.drawable.bubbletextback;
    	public static final int greyship = R.drawable.greyship;
    	public static final int hornleft = R.drawable.hornleft;
    	public static final int hornright = R.drawable.hornright;
    	public static final int restaurantlocationicon = R.drawable.restaurantlocationicon;
    	public static final int sessionicon = R.drawable.sessionicon;
    	public static final int shoplocationicon = R.drawable.shoplocationicon;
    	/**
    	 * update_promo_bg keeps its snake-case resource name, unlike the five numbered promo
    	 * images that follow.
    	 */
    	public static final int update_promo_bg = R.drawable.update_promo_bg;
    	public static final int updatePromoImage1 = R.drawable.update_promo_image_1;
    	public static final int updatePromoImage2 = R.drawable.update_promo_image_2;
    	public static final int updatePromoImage3 = R.drawable.update_promo_image_3;
    	public static final int updatePromoImage4 = R.drawable.update_promo_image_4;
    	public static final int updatePromoImage5 = R.drawable.update_promo_image_5;
    	public static final int updowntriangle = R.drawable.updowntriangle;
    	public static final int green_button_selector = R.drawable.green_button_selector;
    }
    
    /**
     * Gathers ids of four resource types for the pull-to-refresh header: view ids from R.id,
     * labels from R.string, the header layout from R.layout and the arrow image from R.drawable.
     * Unlike the other nested classes, its name is not an R type, so the kind of each field must
     * be read from the R reference on its right-hand side.
     */
    public static class refreshview
    {
        /**
         * View ids, looked up with findViewById like the fields of the id class.
         */
        public static final int pull_to_refresh_text = R.id.pull_to_refresh_text;
        public static final int pull_to_refresh_image = R.id.pull_to_refresh_image;
        public static final int pull_to_refresh_progress = R.id.pull_to_refresh_progress;
        public static final int pull_to_refresh_updated_at = R.id.pull_to_refresh_updated_at;
        
        /**
         * Label ids are ints, not text. They must be resolved through Context.getString or
         * Resources before being set on a TextView.
         */
        public static final int pull_to_refresh_pull_label = R.string.pull_to_refresh_pull_label;
        public static final int pull_to_refresh_release_label = R.string.pull_to_refresh_release_label;
        public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_tap_label = R.string.pull_to_refresh_tap_label;
        
        /**
         * The header layout and the arrow image live here rather than in the layout and drawable
         * classes, so searches in those classes will not find them.
         */
        public static final int pull_to_refresh_header = R.layout.pull_to_refresh_header;
        public static final int ic_pulltorefresh_arrow = R.drawable.ic_pulltorefresh_arrow;
    }
    
    /**
     * Ids of files under res/raw, read through Resources.openRawResource or any API that accepts a
     * raw resource id.
     */
    public static class raw
    {
    	/**
    	 * The three boathorn ids are numbered 0 to 2 only in their names. Java cannot index fields
    	 * by number, so code that picks one by number must map that number to a field itself, for
    	 * example through an array.
    	 */
    	public static final int boathorn0 = R.raw.boathorn0;
    	public static final int boathorn1 = R.raw.boathorn1;
    	public static final int boathorn2 = R.raw.boathorn2;
    }
    
    /**
     * Id of a compiled XML resource under res/xml, read through Resources.getXml as an
     * XmlResourceParser.
     */
    public static class xml
    {
    	public static final int cruisetips = R.xml.cruisetips;
    }
    
}
