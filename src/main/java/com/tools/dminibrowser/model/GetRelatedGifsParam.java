/*
 * Carries a token string and two int ids, cat_id and gif_id, across Android components as a
 * Parcelable. writeToParcel writes token, cat_id, gif_id in that order. The Parcel constructor
 * reads them back in the same order, and CREATOR calls that constructor to rebuild instances.
 */
package com.tools.dminibrowser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRelatedGifsParam implements Parcelable{
    private String token;
    private int cat_id;
    private int gif_id;

    /**
     * Leaves token null and both ids 0; callers fill it through setters.
     */
    public GetRelatedGifsParam() {

    }

    public GetRelatedGifsParam(String token, int cat_id, int gif_id) {
        this.token = token;
        this.cat_id = cat_id;
        this.gif_id = gif_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getGif_id() {
        return gif_id;
    }

    public void setGif_id(int gif_id) {
        this.gif_id = gif_id;
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this exact order. A new field has to be added at the
        // same position on both sides, or later values land in the wrong fields.
        dest.writeString(this.token);
        dest.writeInt(this.cat_id);
        dest.writeInt(this.gif_id);
    }

    protected GetRelatedGifsParam(Parcel in) {
        this.token = in.readString();
        this.cat_id = in.readInt();
        this.gif_id = in.readInt();
    }

    /**
     * The framework finds this public static field by the name CREATOR when unparcelling.
     */
    public static final Creator<GetRelatedGifsParam> CREATOR = new Creator<GetRelatedGifsParam>() {
        @Override
        public GetRelatedGifsParam createFromParcel(Parcel source) {
            return new GetRelatedGifsParam(source);
        }

        @Override
        public GetRelatedGifsParam[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new GetRelatedGifsParam[size];
        }
    };
}
