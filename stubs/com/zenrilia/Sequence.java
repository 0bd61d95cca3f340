/* Stand-in for the native prediction SDK (com.zenrilia), which cannot be had: see README. */
package com.zenrilia;

import java.util.ArrayList;

public class Sequence extends ArrayList<Term> {

    public enum Type { NORMAL, MESSAGE_START }

    private Type mType = Type.NORMAL;
    private String mContact = "";

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        mContact = contact;
    }

    @Override
    public String toString() {
        return mType + " " + super.toString() + " @" + mContact;
    }
}
