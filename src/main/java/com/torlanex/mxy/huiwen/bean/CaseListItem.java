/*
 * Case list entry that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor move the eight fields in one fixed order, and CREATOR is the hook the
 * framework uses to rebuild single instances and arrays.
 */
package com.torlanex.mxy.huiwen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseListItem implements Parcelable {
    public int analysisNumber;
    public long caseId;
    public String createTime;
    public String readingTime;
    public String title;
    public String type;
    public String typeCode;
    public int words;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this same order. Adding or reordering a field on
        // one side only would shift every later value, for example turning caseId into garbage.
        dest.writeInt(this.analysisNumber);
        dest.writeLong(this.caseId);
        dest.writeString(this.createTime);
        dest.writeString(this.readingTime);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.typeCode);
        dest.writeInt(this.words);
    }

    public CaseListItem() {
    }

    /**
     * Protected so that only CREATOR and subclasses rebuild instances from a Parcel.
     */
    protected CaseListItem(Parcel in) {
        this.analysisNumber = in.readInt();
        this.caseId = in.readLong();
        this.createTime = in.readString();
        this.readingTime = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.typeCode = in.readString();
        this.words = in.readInt();
    }

    /**
     * Parcel unmarshalling finds this through the public static field named CREATOR, so it must
     * keep that name and modifier.
     */
    public static final Parcelable.Creator<CaseListItem> CREATOR = new Parcelable.Creator<CaseListItem>() {
        @Override
        public CaseListItem createFromParcel(Parcel source) {
            return new CaseListItem(source);
        }

        @Override
        public CaseListItem[] newArray(int size) {
            return new CaseListItem[size];
        }
    };
}
