package com.torlanex.mxy.huiwen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A received push notification, as stored in the push_message table. msgType picks the icon and
 * linkType (with objectId) the screen it opens; both are numbers held as text. isCheck is only the
 * message list's selection state and is not stored.
 */
public class PushMessage implements Parcelable {
    public String messageId;
    public String title;
    public String message;
    public String msgType;
    public String linkType;
    public String objectId;
    public String time;
    public boolean isRead;
    public boolean isCheck;

    public PushMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly.
        dest.writeString(this.messageId);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.msgType);
        dest.writeString(this.linkType);
        dest.writeString(this.objectId);
        dest.writeString(this.time);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    protected PushMessage(Parcel in) {
        this.messageId = in.readString();
        this.title = in.readString();
        this.message = in.readString();
        this.msgType = in.readString();
        this.linkType = in.readString();
        this.objectId = in.readString();
        this.time = in.readString();
        this.isRead = in.readByte() != 0;
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
