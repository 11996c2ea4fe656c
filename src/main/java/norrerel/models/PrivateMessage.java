/*
 * Holds one private message: sender, recipient, text, creation time, read and blocked flags, and
 * profile details. The constructor sets every string to empty and every flag to false, leaving
 * only the creation date null. Messages are matched by message id and ordered newest first by
 * creation date.
 */
package norrerel.models;

import java.util.Date;

public class PrivateMessage implements Comparable<PrivateMessage> {

    private String _from;
    private String _to;
    private Date _createdAt;
    private String _content;
    private boolean _read;
    private boolean _blocked;
    private String _messageId;
    private String _facebookId;
    private String _uniqueId;
    private String _displayName;
    private boolean _hasPicture;

    /**
     * Defaults are empty rather than null, so the getters can be used directly. The creation date
     * is the exception and must be set before messages are sorted.
     */
    public PrivateMessage() {
        this._blocked = false;
        this._content = new String();
        this._from = new String();
        this._read = false;
        this._to = new String();
        this._messageId = "";
        this._facebookId = "";
        this._displayName = "";
        this._uniqueId = "";
        this._hasPicture = false;
    }

    /**
     * Works one way only: nothing here clears the flag once it is set.
     */
    public void setHasPicture() {
        _hasPicture = true;
    }

    public boolean hasPicture() {
        return _hasPicture;
    }

    public String getUniqueId() {
        return _uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        _uniqueId = uniqueId;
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

    public String getMessageId() {
        return _messageId;
    }

    /**
     * Null becomes the empty string, so equals, which calls equals on the other message's id, has
     * a non-null id to work with. Two messages that have no id compare equal.
     */
    public void setMessageId(String id) {
        if (id == null) {
            _messageId = "";
        } else {
            _messageId = id;
        }
    }

    public boolean isBlocked() {
        return _blocked;
    }

    public void setBlocked(boolean value) {
        _blocked = value;
    }

    public String getContent() {
        return _content;
    }

    public void setContent(String value) {
        _content = value;
    }

    public String getFrom() {
        return _from;
    }

    public void setFrom(String value) {
        _from = value;
    }

    public boolean isRead() {
        return _read;
    }

    public void setRead(boolean value) {
        _read = value;
    }

    public String getTo() {
        return _to;
    }

    public void setTo(String value) {
        _to = value;
    }

    public void setCreated(Date apiTimestampAsDate) {
        _createdAt = apiTimestampAsDate;
    }

    public Date getCreated() {
        return _createdAt;
    }

    /**
     * Compares message ids only, ignoring content, parties and timestamps.
     */
    public boolean equals(PrivateMessage other) {
        return other.getMessageId().equals(this.getMessageId());
    }

    @Override
    public int compareTo(PrivateMessage another) {
        // The operands are reversed, so sorting puts the newest first: a message created later
        // sorts before an earlier one. Both messages need a creation date, or this throws
        // NullPointerException.
        return another.getCreated().compareTo(this.getCreated());
    }
}
