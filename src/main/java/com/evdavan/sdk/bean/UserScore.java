/*
 * Carries a user's growth value, red packet amount, login days and grade data, parsed by Gson from
 * keys that match the field names. It is passed between components as a Parcelable, written and
 * read in one fixed field order. Instances compare by value: equals checks all seven fields, and
 * hashCode combines the same seven so that equal scores hash alike.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserScore implements Parcelable {
    @Expose
    @SerializedName("userId")
    private long userId;

    @Expose
    @SerializedName("growValue")
    private int growValue;

    @Expose
    @SerializedName("redPacket")
    private float redPacket;

    @Expose
    @SerializedName("loginDays")
    private int loginDays;

    @Expose
    @SerializedName("currGradeName")
    private String currGradeName;

    @Expose
    @SerializedName("currGradeValue")
    private String currGradeValue;

    @Expose
    @SerializedName("nextGradeGrowValue")
    private int nextGradeGrowValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UserScore{" +
                "userId=" + userId +
                ", growValue=" + growValue +
                ", redPacket=" + redPacket +
                ", loginDays=" + loginDays +
                ", currGradeName='" + currGradeName + '\'' +
                ", currGradeValue='" + currGradeValue + '\'' +
                ", nextGradeGrowValue=" + nextGradeGrowValue +
                '}';
    }

    /**
     * The field order here must match readScore exactly, because the Parcel stores values without
     * names.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeInt(this.growValue);
        dest.writeFloat(this.redPacket);
        dest.writeInt(this.loginDays);
        dest.writeString(this.currGradeName);
        dest.writeString(this.currGradeValue);
        dest.writeInt(this.nextGradeGrowValue);
    }

    public static final Parcelable.Creator<UserScore> CREATOR = new Parcelable.Creator<UserScore>() {
        @Override
        public UserScore createFromParcel(Parcel source) {
            return readScore(source);
        }

        @Override
        public UserScore[] newArray(int size) {
            return createArray(size);
        }

        // Reads the fields in the same order writeToParcel writes them.
        public UserScore readScore(Parcel source) {
            UserScore score = new UserScore();
            score.userId = source.readLong();
            score.growValue = source.readInt();
            score.redPacket = source.readFloat();
            score.loginDays = source.readInt();
            score.currGradeName = source.readString();
            score.currGradeValue = source.readString();
            score.nextGradeGrowValue = source.readInt();
            return score;
        }

        public UserScore[] createArray(int size) {
            return new UserScore[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass is never equal to a plain
        // UserScore.
        if (o == null || getClass() != o.getClass()) return false;

        UserScore userScore = (UserScore) o;

        if (growValue != userScore.growValue) return false;
        if (loginDays != userScore.loginDays) return false;
        if (nextGradeGrowValue != userScore.nextGradeGrowValue) return false;
        // Floats are compared with !=, so 0.0 and -0.0 count as equal. A NaN amount makes two
        // distinct objects unequal even when every other field matches.
        if (redPacket != userScore.redPacket) return false;
        if (userId != userScore.userId) return false;
        // A null name matches only another null name. Otherwise String.equals decides.
        // currGradeValue follows the same rule.
        if (currGradeName != null ? !currGradeName.equals(userScore.currGradeName) :
                userScore.currGradeName != null) return false;
        if (currGradeValue != null ? !currGradeValue.equals(userScore.currGradeValue) :
                userScore.currGradeValue != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit userId into 32 bits by XOR-ing its high and low halves. For example,
        // userId 5 gives 5.
        int result = (int) (userId ^ (userId >>> 32));
        result = 31 * result + growValue;
        // The cast truncates the float, so 2.9 contributes 2. Unequal amounts such as 2.1 and 2.9
        // may hash alike, which equals/hashCode consistency allows.
        result = 31 * result + (int) redPacket;
        result = 31 * result + loginDays;
        result = 31 * result + (currGradeName != null ? currGradeName.hashCode() : 0);
        result = 31 * result + (currGradeValue != null ? currGradeValue.hashCode() : 0);
        result = 31 * result + nextGradeGrowValue;
        return result;
    }
}
