// Stand-in for the nend SDK's video-ad data: the fields a native video ad reads, parcelled in order.
package net.nend.android.core.model.ads;

import android.os.Parcel;
import android.os.Parcelable;

public class AdData implements AdObject {
    public String spotUrl, impressionUrl, viewedUrl, completeUrl, skipUrl, clickUrl, adUrl, errorUrl;
    public String imageUrl, title, advertiserName, descriptionText, callToAction;
    public float rating;
    public int duration;

    public AdData() {
    }

    private AdData(Parcel in) {
        String[] s = in.createStringArray();
        spotUrl = s[0]; impressionUrl = s[1]; viewedUrl = s[2]; completeUrl = s[3]; skipUrl = s[4];
        clickUrl = s[5]; adUrl = s[6]; errorUrl = s[7]; imageUrl = s[8]; title = s[9];
        advertiserName = s[10]; descriptionText = s[11]; callToAction = s[12];
        rating = in.readFloat();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{spotUrl, impressionUrl, viewedUrl, completeUrl, skipUrl,
                clickUrl, adUrl, errorUrl, imageUrl, title, advertiserName, descriptionText, callToAction});
        dest.writeFloat(rating);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel source) { return new AdData(source); }

        @Override
        public AdData[] newArray(int size) { return new AdData[size]; }
    };
}
