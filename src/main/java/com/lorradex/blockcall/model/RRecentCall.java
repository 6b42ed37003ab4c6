/*
 * Realm record of one handled call, written by CustomPhoneStateListener with the address, a
 * display name, the time it was logged and a CallLog type code.
 */
package com.lorradex.blockcall.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class RRecentCall extends RealmObject {

    @PrimaryKey
    public long id;
    public String address;
    /**
     * Holds the contact's display name, not a number, and stays null when no name was found.
     */
    public String contactNumber;
    public Date date;
    public int type;

    public long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public Date getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "RRecentCall{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                ", type=" + type +
                ", date=" + date +
                '}';
    }
}
