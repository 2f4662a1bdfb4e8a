/*
 * Carries a series' title, seasons and episodes as one Parcelable. Each of the three classes
 * writes its fields in a fixed order in writeToParcel and reads them back in that same order in
 * its Parcel constructor. The outer class rebuilds its two lists through the nested CREATORs, and
 * each CREATOR is the entry point for rebuilding its class from a Parcel.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A series' seasons and episodes as the portal's get_series_info gives them ("seriesInfoModel"
 * extra): the series title, its seasons, and the episodes of all seasons (Episode.seasonNumber
 * tells which season an episode belongs to).
 */
public class ProgramRepository implements Parcelable {
    public String title;
    /**
     * Null lists survive the trip: writeTypedList writes a null marker and createTypedArrayList
     * returns null for it. A missing seasons or episodes list therefore comes back null, not
     * empty.
     */
    public ArrayList<Season> seasons;
    public ArrayList<Episode> episodes;

    public ProgramRepository() {
    }

    protected ProgramRepository(Parcel in) {
        title = in.readString();
        // The nested CREATORs rebuild each element, and the lists must be read in the order
        // written, seasons before episodes.
        seasons = in.createTypedArrayList(Season.CREATOR);
        episodes = in.createTypedArrayList(Episode.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Each element is written through its own writeToParcel, so a field added to Season or
        // Episode is carried without changing this method.
        dest.writeTypedList(seasons);
        dest.writeTypedList(episodes);
    }

    @Override
    public int describeContents() {
        // 0 because neither this class nor its nested classes write file descriptors.
        return 0;
    }

    public static final Creator<ProgramRepository> CREATOR = new Creator<ProgramRepository>() {
        @Override
        public ProgramRepository createFromParcel(Parcel in) {
            return new ProgramRepository(in);
        }

        @Override
        public ProgramRepository[] newArray(int size) {
            return new ProgramRepository[size];
        }
    };

    /** A season: its label ("Season 2"), its number as text and its episode count. */
    public static class Season implements Parcelable {
        public String name;
        /**
         * episodeCount and number stay as text; nothing in this class parses them.
         */
        public String episodeCount;
        public String number;

        public Season() {
        }

        /**
         * Reads name, episodeCount and number in the order writeToParcel writes them. All three
         * are strings, so reordering one side would not fail but would silently swap values.
         */
        protected Season(Parcel in) {
            name = in.readString();
            episodeCount = in.readString();
            number = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(episodeCount);
            dest.writeString(number);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * createFromParcel is what the outer createTypedArrayList calls for each season; newArray
         * sizes arrays when Season arrays are read.
         */
        public static final Creator<Season> CREATOR = new Creator<Season>() {
            @Override
            public Season createFromParcel(Parcel in) {
                return new Season(in);
            }

            @Override
            public Season[] newArray(int size) {
                return new Season[size];
            }
        };
    }

    /** An episode; seasonNumber is Season.number of its season. */
    public static class Episode implements Parcelable {
        public String seriesId;
        public String seriesName;
        public String categoryId;
        public String id;
        public String episodeNum;
        public String title;
        public String extension;
        public String customSid;
        public String added;
        public String seasonNumber;
        public String directSource;
        public String poster;
        public String description;
        public String releaseDate;
        public String rating;
        public String name;
        /**
         * durationSecs and duration are separate strings; this class derives neither from the
         * other.
         */
        public String durationSecs;
        public String duration;
        public String bitrate;

        public Episode() {
        }

        /**
         * Reads nineteen strings in the exact order writeToParcel writes them. Because every field
         * is a String, a mismatch does not fail but shifts values into the wrong fields.
         */
        protected Episode(Parcel in) {
            seriesId = in.readString();
            seriesName = in.readString();
            categoryId = in.readString();
            id = in.readString();
            episodeNum = in.readString();
            title = in.readString();
            extension = in.readString();
            customSid = in.readString();
            added = in.readString();
            seasonNumber = in.readString();
            directSource = in.readString();
            poster = in.readString();
            description = in.readString();
            releaseDate = in.readString();
            rating = in.readString();
            name = in.readString();
            durationSecs = in.readString();
            duration = in.readString();
            bitrate = in.readString();
        }

        /**
         * Write order is declaration order, so a new field has to be added at the same position
         * here and in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(seriesId);
            dest.writeString(seriesName);
            dest.writeString(categoryId);
            dest.writeString(id);
            dest.writeString(episodeNum);
            dest.writeString(title);
            dest.writeString(extension);
            dest.writeString(customSid);
            dest.writeString(added);
            dest.writeString(seasonNumber);
            dest.writeString(directSource);
            dest.writeString(poster);
            dest.writeString(description);
            dest.writeString(releaseDate);
            dest.writeString(rating);
            dest.writeString(name);
            dest.writeString(durationSecs);
            dest.writeString(duration);
            dest.writeString(bitrate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer constructor's createTypedArrayList to rebuild each entry of episodes.
         */
        public static final Creator<Episode> CREATOR = new Creator<Episode>() {
            @Override
            public Episode createFromParcel(Parcel in) {
                return new Episode(in);
            }

            @Override
            public Episode[] newArray(int size) {
                return new Episode[size];
            }
        };
    }
}
