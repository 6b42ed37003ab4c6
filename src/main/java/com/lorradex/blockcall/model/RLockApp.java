/*
 * Realm record pairing an app package name with an on/off status flag, read and written only
 * through plain getters and setters. The package name is the primary key, so each package has at
 * most one row.
 */
package com.lorradex.blockcall.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RLockApp extends RealmObject {

    @PrimaryKey
    private String packageName;
    private boolean status;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
