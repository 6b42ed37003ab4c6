/*
 * Realm record of the protection settings: digests of a pattern password and a text password, a
 * status code, a daily blocking window and a hide-app flag.
 */
package com.lorradex.blockcall.model;

import com.lorradex.blockcall.common.CommonUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RSecurity extends RealmObject {

    @PrimaryKey
    private int id;
    private String hashPatternPassword;
    private String hashStringPassword;
    private int status;
    /**
     * Seconds since midnight; calls are ended only while the current minute is between startTime
     * and endTime inclusive, and the window wraps past midnight when startTime is greater than
     * endTime.
     */
    public long startTime;
    public long endTime;
    public boolean isHideApp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHashPatternPassword() {
        return hashPatternPassword;
    }

    public void setHashPatternPassword(String hashPatternPassword) {
        // Stores CommonUtils.getMD5 of the argument rather than the argument, so the getter
        // returns that digest and a candidate must go through the same function before comparing.
        this.hashPatternPassword = CommonUtils.getMD5(hashPatternPassword);
    }

    public String getHashStringPassword() {
        return hashStringPassword;
    }

    public void setHashStringPassword(String hashStringPassword) {
        // Same as the pattern setter: only the digest is kept.
        this.hashStringPassword = CommonUtils.getMD5(hashStringPassword);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
