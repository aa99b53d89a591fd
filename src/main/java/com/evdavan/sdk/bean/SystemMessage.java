package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of the notice system, from server JSON; a SystemSession holds them.
 */
public class SystemMessage implements Parcelable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("time")
    private long time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.time);
    }

    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            SystemMessage message = new SystemMessage();
            message.title = source.readString();
            message.content = source.readString();
            message.time = source.readLong();
            return message;
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}
