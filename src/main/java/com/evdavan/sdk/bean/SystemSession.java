/*
 * Models a notice session that is filled from server JSON through Gson-annotated fields, stored as
 * a row of the "system_session" table through OrmLite, and passed between components as a
 * Parcelable. In memory the last message is a SystemMessage object, but its table column holds
 * JSON text. OrmLite reads and writes that column through getLastMessageJson and
 * setLastMessageJson, which convert between the two forms. The session type is not stored on its
 * own: its getter overwrites the field with the session id, so the type column follows the id.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evdavan.sdk.Proguard;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "system_session")
public class SystemSession implements Parcelable, SessionSummary, Proguard {
    public static final String SESSION_ID = "sessionId";
    public static final String TO_USER_HEAD = "toUserHead";
    public static final String SESSION_TYPE = "sessionType";

    public static final String SESSION_TITLE = "sessionTitle";
    public static final String IS_HAS_NEW_MESSAGE = "isHasNewMessage";

    public static final String LAST_MESSAGE = "lastMessage";

    /**
     * Filled from the JSON key "type" and used as the table's primary key, so each server message
     * type maps to exactly one session row.
     */
    @Expose
    @SerializedName("type")
    @DatabaseField(id = true, columnName = SESSION_ID)
    private long sessionId;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        // 通告系统的消息id直接继承服务器下发的消息类型
        return sessionType = (int) sessionId;
    }

    /**
     * A value set here lasts only until the next getSessionType call. writeToParcel reads the
     * field directly, so a set value is parcelled if no get call came first.
     */
    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    @DatabaseField(useGetSet = true, columnName = SESSION_TYPE)
    private int sessionType;

    @Override
    public boolean isSystemSession() {
        return true;
    }

    @Override
    public boolean isGameSale() {
        return false;
    }


    @Expose
    @SerializedName("icon")
    @DatabaseField(columnName = TO_USER_HEAD)
    private String toUserHead;

    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = SESSION_TITLE)
    private String sessionTitle;

    @Expose
    @SerializedName("sys_isHasNew")
    @DatabaseField(columnName = IS_HAS_NEW_MESSAGE)
    private boolean isHasNewMessage;

    /**
     * Has no DatabaseField, so the list is not stored in the table and is null on a session loaded
     * from the database unless set afterwards.
     */
    @Expose
    @SerializedName("msgList")
    private List<SystemMessage> sysMessageList;

    /**
     * Has no column of its own; it is persisted only as the JSON string in lastMessageJson.
     */
    private SystemMessage lastMessage;

    @DatabaseField(columnName = LAST_MESSAGE, useGetSet = true)
    private String lastMessageJson;

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public boolean isHasNewMessage() {
        return isHasNewMessage;
    }

    public void setHasNewMessage(boolean isHasNewMessage) {
        this.isHasNewMessage = isHasNewMessage;
    }

    public String getToUserHead() {
        return toUserHead;
    }

    public void setToUserHead(String toUserHead) {
        this.toUserHead = toUserHead;
    }

    public List<SystemMessage> getSysMessageList() {
        return sysMessageList;
    }

    public void setSysMessageList(List<SystemMessage> sysMessageList) {
        this.sysMessageList = sysMessageList;
    }

    public SystemMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(SystemMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageJson() {
        // A missing message is stored as an empty string rather than null, and setLastMessageJson
        // maps that empty string back to null, so the round trip keeps the message absent.
        if (lastMessage == null) {
            lastMessageJson = "";
        } else {
            lastMessageJson = new Gson().toJson(lastMessage);
        }

        return lastMessageJson;
    }

    public void setLastMessageJson(String lastMessageJson) {
        this.lastMessageJson = lastMessageJson;
        // TextUtils.isEmpty is true for both null and "", so either value clears lastMessage. Text
        // that Gson cannot parse as a SystemMessage makes fromJson throw a JsonSyntaxException,
        // and the exception propagates to the caller.
        if (TextUtils.isEmpty(lastMessageJson)) {
            lastMessage = null;
        } else {
            lastMessage = new Gson().fromJson(lastMessageJson, new TypeToken<SystemMessage>() {
            }.getType());
        }
    }

    @Override
    public String toString() {
        return "SystemSession{" +
                "sessionId=" + sessionId +
                ", toUserHead='" + toUserHead + '\'' +
                ", sessionType=" + sessionType +
                ", sessionTitle='" + sessionTitle + '\'' +
                ", isHasNewMessage=" + isHasNewMessage +
                ", sysMessageList=" + sysMessageList +
                ", lastMessage=" + lastMessage +
                ", lastMessageJson='" + lastMessageJson + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readSession exactly, because a Parcel has no field names.
        // lastMessageJson is taken from the field rather than the getter, so it may lag behind
        // lastMessage.
        dest.writeLong(this.sessionId);
        dest.writeString(this.toUserHead);
        dest.writeInt(this.sessionType);
        dest.writeString(this.sessionTitle);
        dest.writeByte((byte) (this.isHasNewMessage ? 1 : 0));
        dest.writeList(this.sysMessageList);
        // A null lastMessage is written as a null marker, and readParcelable turns it back into
        // null.
        dest.writeParcelable(this.lastMessage, 0);
        dest.writeString(this.lastMessageJson);
    }

    public static final Parcelable.Creator<SystemSession> CREATOR = new Parcelable.Creator<SystemSession>() {
        @Override
        public SystemSession createFromParcel(Parcel source) {
            return readSession(source);
        }

        @Override
        public SystemSession[] newArray(int size) {
            return createArray(size);
        }

        public SystemSession readSession(Parcel source) {
            SystemSession session = new SystemSession();
            session.sessionId = source.readLong();
            session.toUserHead = source.readString();
            session.sessionType = source.readInt();
            session.sessionTitle = source.readString();
            session.isHasNewMessage = source.readByte() != 0;
            // SystemMessage's class loader lets Parcel rebuild the list elements and the last
            // message.
            session.sysMessageList = source.readArrayList(SystemMessage.class.getClassLoader());
            session.lastMessage = source.readParcelable(SystemMessage.class.getClassLoader());
            session.lastMessageJson = source.readString();

            return session;
        }

        public SystemSession[] createArray(int size) {
            return new SystemSession[size];
        }
    };
}
