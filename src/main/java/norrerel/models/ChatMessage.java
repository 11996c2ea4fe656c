/*
 * Wraps one chat message stored as a Parse object, together with its author, and caches the fields
 * the UI reads. Each Parse-based constructor sets the object, user and parent flag before
 * decodeData copies out the author name, ids, text and creation time. Replies are attached to a
 * parent through addChild and kept in a sorted set. Identity is the message id compared without
 * regard to case, and setters turn null input into an empty string or the current time.
 */
package norrerel.models;

import android.graphics.Bitmap;
import android.util.Log;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.TreeSet;

/**
 * Ordering is newest first. compareTo uses creation time and then the message id, so two messages
 * created at the same instant both stay in a TreeSet.
 */
public class ChatMessage implements Comparable<ChatMessage>{

	private String _username;
	private String _uniqueId;
	private String _content;
	private String _messageId;
	private String _facebookId;
	private String _altDisplayName;
	private Date _created;
	private ParseUser _user;
	private ParseObject _object;
	private boolean _parent;
	private String _parentId;
	private boolean _hasPicture;
	/**
	 * Only stored and returned here, and it defaults to true.
	 */
	private boolean _showThread = true;

	/**
	 * Stays null until setPicture is called. _hasPicture only records that the author's user
	 * object has a picture field.
	 */
	private Bitmap picture;
	
	/**
	 * Replies are kept in a TreeSet ordered by compareTo; the same message added twice is kept once.
	 */
	private TreeSet<ChatMessage> childs; 
	
	/**
	 * Leaves the object, user, ids and text unset, so they must be filled through the setters.
	 */
	public ChatMessage() {
		childs = new TreeSet<ChatMessage>();
		_showThread = true;
		_parent = true;
		_parentId = "";
		_hasPicture = false;
		picture = null;
	}
	
	public ChatMessage(ParseObject message) {
		childs = new TreeSet<ChatMessage>();
		_parent = true;
		_parentId = "";
		_hasPicture = false;
		picture = null;
		_object = message;
		_user = _object.getParseUser("user");
        // The mere presence of a parentId key makes this message a reply.
        if(_object.has("parentId"))
		{
			_parent = false;
		}
		decodeData();
	}
	
	public ChatMessage(ParseObject message, ParseUser user, boolean isParent) {
		childs = new TreeSet<ChatMessage>();
		_parent = true;
		_parentId = "";
		_hasPicture = false;
		picture = null;
		_object = message;
		_user = user;
		// Must be assigned before decodeData, because the flag decides whether parentId is read.
		_parent = isParent;
		decodeData();
	}
	
	public ChatMessage(ParseObject message, boolean isParent) {
		childs = new TreeSet<ChatMessage>();
		_parent = true;
		_parentId = "";
		_hasPicture = false;
		picture = null;
		_object = message;
		_user = _object.getParseUser("user");
		_parent = isParent;
		decodeData();
	}
	
	public boolean isParent() {
		return _parent;
	}
	
	public String getParentId() {
		return _parentId;
	}

	public boolean showThread() {
		return this._showThread;
	}
	
	public void setShowThread(boolean show) {
		this._showThread = show;
	}
	
	
	/**
	 * Reads from _user and _object, so both must be non-null before this is called.
	 */
	private void decodeData() {
		// An empty or missing displayName falls back to the account username.
		if(_user.getString("displayName")!=null && _user.getString("displayName").length()>0)
			_username = _user.getString("displayName");
		else
			_username = _user.getUsername();
		if(_user.has("picture"))
			_hasPicture = true;
		// Parent messages keep the empty parentId set by the constructor.
		if(_parent == false)
		_parentId = _object.getString("parentId");
		_messageId = _object.getObjectId();
		_created = _object.getCreatedAt();
		_content = _object.getString("content");
		_uniqueId = _user.getObjectId();
		_facebookId = _user.getString("facebookId");
        _uniqueId = _user.getObjectId();
	}
	
	
	public boolean hasPicture() {
		return _hasPicture;
	}
	
	public void setPicture(Bitmap img) {
		picture = img;
	}
	
	public Bitmap getBitmap() {
		return picture;
	}
	
	/**
	 * Replaces the object reference only. The cached fields keep their old values until decodeData
	 * runs again.
	 */
	public void setParseObject(ParseObject object) {
		_object = object;
	}
	
	/**
	 * The set uses compareTo, so a reply with an id already present is ignored.
	 */
	public void addChild(ChatMessage tmpMsg) {
		Log.d("Norrerel", "added child to " + _messageId);
		childs.add(tmpMsg);
	}
	
	/**
	 * Returns the live set, so any change the caller makes also changes this message's replies.
	 */
	public TreeSet<ChatMessage> getChilds() {
		return childs;
	}
	
	public String getUsername() {
		return _username;
	}
	
	public void setUsername(String name) {
		_username = name;
	}
	
	
	public String getUniqueID() {
		return _uniqueId;
	}
	
	public void setUniqueID(String uid) {
		_uniqueId = uid;
	}

	
	public int getChildsCount() {
		return childs.size();
	}
	
	public String getContent() {
		return _content;
	}
	
	public void setContent(String msg) {
		if(msg==null)
			_content = "";
		else
			_content = msg;
	}
	
	public String getFacebookId() {
		return _facebookId;
	}
	
	
	public void setFacebookId(String id) {
		if(id==null)
			_facebookId = "";
		else
			_facebookId = id;
	}
	
	public Date getCreated() {
		return _created;
	}
	
	public void setCreated(Date date) {
		if(date == null)
			_created = new Date();
		else
			_created = date;
	}
	
	public String getMessageId() {
		return _messageId;
	}
	
	public void setMessageId(String messageId) {
		if(messageId==null)
			_messageId = "";
		else
			_messageId = messageId;
	}

	/**
	 * Overload used when the static type is ChatMessage. It compares ids without regard to case.
	 */
	public boolean equals(ChatMessage another) {		
		if(another.getMessageId().equalsIgnoreCase(getMessageId()))
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return _messageId.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		ChatMessage another = (ChatMessage)obj;
		if(another.getMessageId().equalsIgnoreCase(getMessageId()))
			return true;
		else
			return false;
	}

	@Override
	public int compareTo(ChatMessage another) {
		// Reversed comparison gives descending order by date, then by id as equals compares. It
		// throws if either created date is null.
		int byDate = another.getCreated().compareTo(getCreated());
		// For example, if this message is from 10:00 and the other is from 09:00, the comparison
		// gives a negative value, so this message sorts first.
		return byDate != 0 ? byDate : getMessageId().compareToIgnoreCase(another.getMessageId());
	}

	public String getAltDisplayName() {
		return _altDisplayName;
	}

	public void setAltDisplayName(String altDisplayName) {
		this._altDisplayName = altDisplayName;
	}
	
}
