/*
 * Holds one movie's fields and passes them through an Android Parcel: writeToParcel writes sixteen
 * values in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that order. Both lists must stay in step, because a mismatch shifts every later field.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie of a connection (a row of the movies table). Category rows of the movie screen are
 * VodModels with categoryId and category (the category's name) set. Crosses screens as the
 * "vod_model" extra.
 */
public class VodModel implements Parcelable {
    public long connectionId;
    public long num;
    public String title;
    public String streamType;
    public String streamId;
    public String streamIcon;
    public int rating;
    public int rating5Based;
    public String added;
    public String categoryId;
    public String category;
    public long categoryOrder;
    public String customSid;
    public String extension;
    public String directSource;
    public boolean favorite;

    public VodModel() {
    }

    protected VodModel(Parcel in) {
        connectionId = in.readLong();
        num = in.readLong();
        title = in.readString();
        streamType = in.readString();
        streamId = in.readString();
        streamIcon = in.readString();
        rating = in.readInt();
        rating5Based = in.readInt();
        added = in.readString();
        categoryId = in.readString();
        category = in.readString();
        categoryOrder = in.readLong();
        customSid = in.readString();
        extension = in.readString();
        directSource = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        favorite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(connectionId);
        dest.writeLong(num);
        dest.writeString(title);
        dest.writeString(streamType);
        dest.writeString(streamId);
        dest.writeString(streamIcon);
        dest.writeInt(rating);
        dest.writeInt(rating5Based);
        dest.writeString(added);
        dest.writeString(categoryId);
        dest.writeString(category);
        dest.writeLong(categoryOrder);
        dest.writeString(customSid);
        dest.writeString(extension);
        dest.writeString(directSource);
        // The boolean is sent as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild a VodModel read from a Parcel, such as the vod_model extra;
     * the field must be public, static and named CREATOR.
     */
    public static final Creator<VodModel> CREATOR = new Creator<VodModel>() {
        @Override
        public VodModel createFromParcel(Parcel in) {
            return new VodModel(in);
        }

        @Override
        public VodModel[] newArray(int size) {
            // Gives an array of nulls of the given size for the Parcel to fill.
            return new VodModel[size];
        }
    };
}
