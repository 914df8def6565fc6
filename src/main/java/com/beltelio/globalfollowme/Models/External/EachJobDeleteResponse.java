/*
 * Pairs an int Key with a boolean Value as one entry of a DeleteJobResponse; they are 0 and false
 * when unset.
 */
package com.beltelio.globalfollowme.Models.External;

public class EachJobDeleteResponse {

    private int Key;
    private boolean Value;

    public int getKey() {
        return Key;
    }

    public void setKey(int key) {
        Key = key;
    }

    public boolean isValue() {
        return Value;
    }

    public void setValue(boolean value) {
        Value = value;
    }
}
