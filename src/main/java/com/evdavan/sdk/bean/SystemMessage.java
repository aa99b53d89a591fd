/*
 * A Parcelable with no state. writeToParcel writes nothing and CREATOR builds a fresh empty
 * message, so one can cross an Intent or Bundle and come back as an equal empty object.
 * describeContents is 0 because it holds no file descriptors.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the notice system, from server JSON; a SystemSession holds them. Nothing reads
 * a message's fields, so it carries none.
 */
public class SystemMessage implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage();
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}
