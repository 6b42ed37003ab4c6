/*
 * Realm record of a blocked number, keyed by its address string, with an optional display name
 * that the call listener prefers over a contacts lookup.
 */
package com.lorradex.blockcall.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RContact extends RealmObject {

    @PrimaryKey
    public String address;
    public String contactName;
}
