/*
 * Holds one user shown in a roll call list: join date, username, unique id, cruise and private
 * message counts, and an optional picture. Instances hash by unique id and are ordered by join
 * date, newest first. updateFrom refreshes a user from newer data and keeps a picture once one has
 * arrived.
 */
package norrerel.models;

import android.graphics.Bitmap;

import java.util.Date;

public class RollCallUser implements Comparable<RollCallUser> {
    private Date _joined;
    private String _username;
    private String _uniqueId;
    private int _cruises;
    private int _privates;
    private Bitmap _image;
    private boolean _picture;
    private boolean _fromCache;
    private String _facebookId;

    /**
     * The join date defaults to construction time and the cruise count to 1. So a user built
     * without data already sorts as just joined and counts one cruise.
     */
    public RollCallUser() {
        _joined = new Date();
        _username = new String();
        _uniqueId = new String();
        _facebookId = "";
        _cruises = 1;
        _privates = 0;
        _picture = false;
        _image = null;
        _fromCache = false;
    }

    /**
     * Marks the user as built from stored data; nothing here resets the flag.
     */
    public void setFromCache() {
        _fromCache = true;
    }

    public boolean isFromCache() {
        return _fromCache;
    }

    /**
     * The private message count is always overwritten, but the picture is only ever added. If
     * newData has none, the existing flag and image are kept.
     */
    public void updateFrom(RollCallUser newData) {
        _privates = newData.getPrivateMessages();
        if (newData.hasPicture()) {
            _picture = true;
            _image = newData.getImage();
        }
    }

    public Bitmap getImage() {
        return _image;
    }

    public void setImage(Bitmap value) {
        _image = value;
    }

    public boolean hasPicture() {
        return _picture;
    }

    public void setHasPicture() {
        _picture = true;
    }

    public void setFacebookId(String value) {
        _facebookId = value;
    }

    public String getFacebookId() {
        return _facebookId;
    }

    public void setJoined(Date value) {
        _joined = value;
    }

    public Date getJoined() {
        return _joined;
    }

    public void setUsername(String value) {
        _username = value;
    }

    public String getUsername() {
        return _username;
    }

    public void setUniqueId(String value) {
        _uniqueId = value;
    }

    public String getUniqueId() {
        return _uniqueId;
    }

    public void setCruises(int value) { _cruises = value; }

    public int getCruises() { return _cruises; }

    public void setPrivateMessages(int value) { _privates = value; }

    public int getPrivateMessages() { return _privates; }

    /**
     * Hashes on the unique id alone, so a null id set through setUniqueId makes this throw.
     */
    @Override
    public int hashCode() {
        return _uniqueId.hashCode();
    }

    @Override
    public int compareTo(RollCallUser o) {
        // The operands are reversed, so a user who joined later sorts first.
        return o.getJoined().compareTo(this.getJoined());
    }
}
