/*
 * Represents a conversation partner in the private message list, with id, username, profile
 * details, last update time and unread count. updateFrom refreshes the changing parts from a newer
 * copy. equals matches on unique id, and compareTo orders by update time with the most recent
 * first.
 */
package norrerel.models;

import java.util.Date;

public class PrivateMessageUser implements Comparable<PrivateMessageUser> {
    private String _uniqueId;
    private String _username;
    private Date _updatedAt;
    public int _unreadMsgs;
    private String _facebookId;
    private String _displayName;
    private boolean _hasPicture;


    /**
     * Unique id, username and update date are not set here and start null; equals and compareTo
     * need them set.
     */
    public PrivateMessageUser() {
        this._unreadMsgs = 0;
        this._facebookId = "";
        this._displayName = "";
        this._hasPicture = false;
    }

    /**
     * Copies only the unread count and the picture flag, and copies both unconditionally, so a
     * newer copy without a picture clears the flag. Identity and names are kept.
     */
    public void updateFrom(PrivateMessageUser pmu) {
        this._unreadMsgs = pmu.getUnreadMessages();
        this._hasPicture = pmu.hasPicture();
    }

    public void setHasPicture() {
        _hasPicture = true;
    }

    public boolean hasPicture() {
        return _hasPicture;
    }

    public String getFacebookId() {
        return _facebookId;
    }

    public void setFacebookId(String fbId) {
        _facebookId = fbId;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public String getUsername() {
        return _username;
    }

    public void setUsername(String value) {
        _username = value;
    }

    public String getUniqueId() {
        return _uniqueId;
    }

    public void setUniqueId(String value) {
        _uniqueId = value;
    }

    public Date getUpdated() {
        return _updatedAt;
    }

    public void setUpdated(Date value) { _updatedAt = value; }

    public int getUnreadMessages() {
        return _unreadMsgs;
    }

    public void setUnreadMessages(int value) { _unreadMsgs = value; }

    public boolean equals(PrivateMessageUser other) {
        return other.getUniqueId().equals(this.getUniqueId());
    }

    @Override
    public int compareTo(PrivateMessageUser another) {
        // The operands are reversed, giving descending order: the partner updated most recently
        // sorts first.
        return another.getUpdated().compareTo(this.getUpdated());
    }

}
