/*
 * Holds one forum thread entry, parsed by Gson from JSON keys such as "tid" and "subject". Integer
 * flag fields are exposed as booleans that are true when the value is nonzero. The two time fields
 * are scaled by 1000 only when read through their getters. Instances move between components as
 * Parcelables, and copyOf makes field-by-field copies through clone.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Cloneable is what lets the clone override call Object.clone without it throwing.
 */
public class Theme implements Parcelable, ThreadSummary, Cloneable {
    @Expose
    @SerializedName("tid")
    private int threadId;

    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("author")
    private String author;

    /**
     * The raw JSON value is kept unscaled here. Only the getters multiply it, so parcels and
     * toString carry the raw number.
     */
    @Expose
    @SerializedName("dbdateline")
    private long publishTime;

    @Expose
    @SerializedName("dblastpost")
    private long lastPostTime;

    /**
     * 回复数
     */
    @Expose
    @SerializedName("replies")
    private int replies;

    /**
     * 是否置顶
     */
    @Expose
    @SerializedName("displayorder")
    private int displayOrder;

    /**
     * 是否高亮
     */
    @Expose
    @SerializedName("highlight")
    private int highlight;

    /**
     * 头像url
     */
    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * 是否为热门
     */
    @Expose
    @SerializedName("heats")
    private int heats;

    /**
     * 是否关闭
     */
    @Expose
    @SerializedName("closed")
    private int closed;

    /**
     * 是否有精华
     */
    @Expose
    @SerializedName("digest")
    private int digest;

    @Expose
    @SerializedName("views")
    private int views;

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthor() {
        return author;
    }

    public long getPublishTime() {
        // The multiply is done in long arithmetic, so large values do not overflow an int. For
        // example, a stored 1500000000 is returned as 1500000000000.
        return publishTime * 1000;
    }

    public long getLastPostTime() {
        return lastPostTime * 1000;
    }

    public int getReplies() {
        return replies;
    }

    public boolean isSticky() {
        // Any nonzero value counts as sticky, including negative ones. The same test applies to
        // isHot, isClosed and isDigest.
        return displayOrder != 0;
    }

    public int getHighlight() {
        return highlight;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isHot() {
        return heats != 0;
    }

    public boolean isClosed() {
        return closed != 0;
    }

    public boolean isDigest() {
        return digest != 0;
    }

    public int getViews() {
        return views;
    }

    @Override
    public String toString() {
        // Prints the raw, unscaled times under labels that differ from both the field names and
        // the JSON keys, and leaves out views.
        return "Theme{" +
                "id=" + threadId +
                ", title='" + subject + '\'' +
                ", author='" + author + '\'' +
                ", publishTime=" + publishTime +
                ", lastReplyTime=" + lastPostTime +
                ", commentNum='" + replies + '\'' +
                ", displayLevel=" + displayOrder +
                ", highlight=" + highlight +
                ", avatar='" + avatar + '\'' +
                ", heats=" + heats +
                ", closed=" + closed +
                ", digest=" + digest +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.threadId);
        dest.writeString(this.subject);
        dest.writeString(this.author);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.lastPostTime);
        dest.writeInt(this.replies);
        dest.writeInt(this.displayOrder);
        dest.writeInt(this.highlight);
        dest.writeInt(this.heats);
        // avatar is written after heats rather than in declaration order. readTheme reads it in
        // the same position, and both methods must change together.
        dest.writeString(this.avatar);
        dest.writeInt(this.closed);
        dest.writeInt(this.digest);
        dest.writeInt(this.views);
    }

    public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return readTheme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return createArray(size);
        }

        // Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
        // every later value into the wrong field.
        public Theme readTheme(Parcel source) {
            Theme theme = new Theme();
            theme.threadId = source.readInt();
            theme.subject = source.readString();
            theme.author = source.readString();
            theme.publishTime = source.readLong();
            theme.lastPostTime = source.readLong();
            theme.replies = source.readInt();
            theme.displayOrder = source.readInt();
            theme.highlight = source.readInt();
            theme.heats = source.readInt();
            theme.avatar = source.readString();
            theme.closed = source.readInt();
            theme.digest = source.readInt();
            theme.views = source.readInt();

            return theme;
        }

        public Theme[] createArray(int size) {
            return new Theme[size];
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. The String fields are shared between copies, which is
        // harmless because Strings are immutable.
        return super.clone();
    }

    /**
     * Returns null for a null argument, and also returns null if clone throws after printing the
     * stack trace. A null result therefore does not by itself mean the input was null.
     */
    public static Theme copyOf(Theme theme) {
        if (theme == null) {
            return null;
        }
        try {
            return (Theme) theme.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
