/*
 * Carries a title and a stream URL as a Parcelable. The Parcel constructor reads back the two
 * strings writeToParcel wrote, and CREATOR rebuilds the object from a Parcel.
 */
package app.guide;

import android.os.Parcel;
import android.os.Parcelable;

/** What PlayerActivity plays: a title and a stream URL ("player_model" extra). */
public class PlayerModel implements Parcelable {
    public String title;
    public String url;

    public PlayerModel() {
    }

    /**
     * Must read in the order writeToParcel writes, title then url; swapping either side silently
     * swaps the two values.
     */
    protected PlayerModel(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerModel> CREATOR = new Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel in) {
            return new PlayerModel(in);
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };
}
