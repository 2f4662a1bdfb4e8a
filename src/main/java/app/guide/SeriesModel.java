/*
 * Holds one series' fields and moves them through an Android Parcel: writeToParcel writes them in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The two must stay in step, because adding, removing or reordering a field in one but not
 * the other shifts every later read into the wrong field.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A series of a connection (a row of the series table). Category rows of the series screen are
 * SeriesModels with categoryId and categoryName set. Crosses screens as the "series_model" extra.
 */
public class SeriesModel implements Parcelable {
    public long connectionId;
    public long num;
    public String name;
    public String categoryId;
    public String categoryName;
    public long categoryOrder;
    public String seriesId;
    public String cover;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public int rating;
    public int rating5Based;
    public String releaseDate;
    public String lastModified;
    public String backdropPath;
    public String youtubeTrailer;
    public String episodeRunTime;
    public boolean favorite;

    public SeriesModel() {
    }

    protected SeriesModel(Parcel in) {
        connectionId = in.readLong();
        num = in.readLong();
        name = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        categoryOrder = in.readLong();
        seriesId = in.readString();
        cover = in.readString();
        plot = in.readString();
        cast = in.readString();
        director = in.readString();
        genre = in.readString();
        rating = in.readInt();
        rating5Based = in.readInt();
        releaseDate = in.readString();
        lastModified = in.readString();
        backdropPath = in.readString();
        youtubeTrailer = in.readString();
        episodeRunTime = in.readString();
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        favorite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(connectionId);
        dest.writeLong(num);
        dest.writeString(name);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeLong(categoryOrder);
        dest.writeString(seriesId);
        dest.writeString(cover);
        dest.writeString(plot);
        dest.writeString(cast);
        dest.writeString(director);
        dest.writeString(genre);
        dest.writeInt(rating);
        dest.writeInt(rating5Based);
        dest.writeString(releaseDate);
        dest.writeString(lastModified);
        dest.writeString(backdropPath);
        dest.writeString(youtubeTrailer);
        dest.writeString(episodeRunTime);
        // Writes 1 for true and 0 for false, matching the read in the constructor.
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no special contents such as file
        // descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild SeriesModel objects from a Parcel, for example when the
     * series_model extra is read back; it must be public, static and named CREATOR.
     */
    public static final Creator<SeriesModel> CREATOR = new Creator<SeriesModel>() {
        @Override
        public SeriesModel createFromParcel(Parcel in) {
            return new SeriesModel(in);
        }

        @Override
        public SeriesModel[] newArray(int size) {
            // Gives an array of nulls of the requested size for the Parcel to fill.
            return new SeriesModel[size];
        }
    };
}
