/*
 * Holds one video item. Its fields cover ids and text, a publish time as both a string and a Long,
 * three thumbnail sizes each with url, width and height, a web-view-load flag and a videoType
 * string. As a Parcelable, writeToParcel writes all eighteen fields in declaration order, and the
 * Parcel constructor reads them back in the same order. CREATOR calls that constructor to rebuild
 * instances. The class also implements INewsBean, and YouTubeVideoEntityComparator sorts instances
 * by publishedAtTime.
 */
package com.tools.dminibrowser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YouTubeVideoEntity implements Parcelable, INewsBean {

    /**
     * Boxed Long, so id may be null. This is why it is parcelled with writeValue rather than
     * writeLong.
     */
    private Long id;
    private String kind;
    private String videoId;//视频id
    /**
     * publishedAt and publishedAtTime are set independently; nothing in this class keeps them
     * consistent.
     */
    private String publishedAt;//发布时间
    private String title;//标题
    private String description;//简介
    /**
     * Must be non-null on every entry sorted by YouTubeVideoEntityComparator, which unboxes it to
     * long.
     */
    private Long publishedAtTime;
    private String thumbnailsDefaultUrl;
    /**
     * The six width and height ints read 0 until set, both here and after the empty constructor.
     */
    private int thumbnailsDefaultWidth;
    private int thumbnailsDefaultHeight;
    private String thumbnailsMediumUrl;
    private int thumbnailsMediumWidth;
    private int thumbnailsMediumHeight;
    private String thumbnailsHighUrl;
    private int thumbnailsHighWidth;
    private int thumbnailsHighHeight;
    /**
     * Primitive flag that is false by default.
     */
    private boolean isWebViewLoad;
    private String videoType;


    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPublishedAtTime() {
        return publishedAtTime;
    }

    public void setPublishedAtTime(Long publishedAtTime) {
        this.publishedAtTime = publishedAtTime;
    }

    public String getThumbnailsDefaultUrl() {
        return thumbnailsDefaultUrl;
    }

    public void setThumbnailsDefaultUrl(String thumbnailsDefaultUrl) {
        this.thumbnailsDefaultUrl = thumbnailsDefaultUrl;
    }

    public int getThumbnailsDefaultWidth() {
        return thumbnailsDefaultWidth;
    }

    public void setThumbnailsDefaultWidth(int thumbnailsDefaultWidth) {
        this.thumbnailsDefaultWidth = thumbnailsDefaultWidth;
    }

    public int getThumbnailsDefaultHeight() {
        return thumbnailsDefaultHeight;
    }

    public void setThumbnailsDefaultHeight(int thumbnailsDefaultHeight) {
        this.thumbnailsDefaultHeight = thumbnailsDefaultHeight;
    }

    public String getThumbnailsMediumUrl() {
        return thumbnailsMediumUrl;
    }

    public void setThumbnailsMediumUrl(String thumbnailsMediumUrl) {
        this.thumbnailsMediumUrl = thumbnailsMediumUrl;
    }

    public int getThumbnailsMediumWidth() {
        return thumbnailsMediumWidth;
    }

    public void setThumbnailsMediumWidth(int thumbnailsMediumWidth) {
        this.thumbnailsMediumWidth = thumbnailsMediumWidth;
    }

    public int getThumbnailsMediumHeight() {
        return thumbnailsMediumHeight;
    }

    public void setThumbnailsMediumHeight(int thumbnailsMediumHeight) {
        this.thumbnailsMediumHeight = thumbnailsMediumHeight;
    }

    public String getThumbnailsHighUrl() {
        return thumbnailsHighUrl;
    }

    public void setThumbnailsHighUrl(String thumbnailsHighUrl) {
        this.thumbnailsHighUrl = thumbnailsHighUrl;
    }

    public int getThumbnailsHighWidth() {
        return thumbnailsHighWidth;
    }

    public void setThumbnailsHighWidth(int thumbnailsHighWidth) {
        this.thumbnailsHighWidth = thumbnailsHighWidth;
    }

    public int getThumbnailsHighHeight() {
        return thumbnailsHighHeight;
    }

    public void setThumbnailsHighHeight(int thumbnailsHighHeight) {
        this.thumbnailsHighHeight = thumbnailsHighHeight;
    }

    public boolean getIsWebViewLoad() {
        return isWebViewLoad;
    }

    public void setIsWebViewLoad(boolean webViewLoad) {
        isWebViewLoad = webViewLoad;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, so a null id survives the round trip as
        // null. The reader must use readValue in the same slot.
        dest.writeValue(this.id);
        dest.writeString(this.kind);
        dest.writeString(this.videoId);
        dest.writeString(this.publishedAt);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // Written with writeValue for the same reason as id: it may be null.
        dest.writeValue(this.publishedAtTime);
        dest.writeString(this.thumbnailsDefaultUrl);
        dest.writeInt(this.thumbnailsDefaultWidth);
        dest.writeInt(this.thumbnailsDefaultHeight);
        dest.writeString(this.thumbnailsMediumUrl);
        dest.writeInt(this.thumbnailsMediumWidth);
        dest.writeInt(this.thumbnailsMediumHeight);
        dest.writeString(this.thumbnailsHighUrl);
        dest.writeInt(this.thumbnailsHighWidth);
        dest.writeInt(this.thumbnailsHighHeight);
        // The flag travels as a single byte: 1 for true, 0 for false.
        dest.writeByte(isWebViewLoad ? (byte) 1 : (byte) 0);
        // Written last. Any new field must be appended at the same position here and in the Parcel
        // constructor.
        dest.writeString(videoType);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side
     * shifts every later value into the wrong field.
     */
    protected YouTubeVideoEntity(Parcel in) {
        // The cast holds because this slot was written by writeValue with a Long or with null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.kind = in.readString();
        this.videoId = in.readString();
        this.publishedAt = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.publishedAtTime = (Long) in.readValue(Long.class.getClassLoader());
        this.thumbnailsDefaultUrl = in.readString();
        this.thumbnailsDefaultWidth = in.readInt();
        this.thumbnailsDefaultHeight = in.readInt();
        this.thumbnailsMediumUrl = in.readString();
        this.thumbnailsMediumWidth = in.readInt();
        this.thumbnailsMediumHeight = in.readInt();
        this.thumbnailsHighUrl = in.readString();
        this.thumbnailsHighWidth = in.readInt();
        this.thumbnailsHighHeight = in.readInt();
        // Any non-zero byte reads back as true.
        isWebViewLoad = (in.readByte() != 0);
        this.videoType = in.readString();
    }

    /**
     * The framework looks up this public static field by the name CREATOR when unparcelling.
     */
    public static final Creator<YouTubeVideoEntity> CREATOR = new Creator<YouTubeVideoEntity>() {
        @Override
        public YouTubeVideoEntity createFromParcel(Parcel source) {
            return new YouTubeVideoEntity(source);
        }

        @Override
        public YouTubeVideoEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new YouTubeVideoEntity[size];
        }
    };

    /**
     * Takes all eighteen fields in declaration order, the same order used by the parcel layout.
     */
    public YouTubeVideoEntity(Long id, String kind, String videoId, String publishedAt, String title, String description, Long publishedAtTime, String thumbnailsDefaultUrl, int thumbnailsDefaultWidth, int thumbnailsDefaultHeight, String thumbnailsMediumUrl, int thumbnailsMediumWidth, int thumbnailsMediumHeight, String thumbnailsHighUrl, int thumbnailsHighWidth, int thumbnailsHighHeight, boolean isWebViewLoad, String videoType) {
        this.id = id;
        this.kind = kind;
        this.videoId = videoId;
        this.publishedAt = publishedAt;
        this.title = title;
        this.description = description;
        this.publishedAtTime = publishedAtTime;
        this.thumbnailsDefaultUrl = thumbnailsDefaultUrl;
        this.thumbnailsDefaultWidth = thumbnailsDefaultWidth;
        this.thumbnailsDefaultHeight = thumbnailsDefaultHeight;
        this.thumbnailsMediumUrl = thumbnailsMediumUrl;
        this.thumbnailsMediumWidth = thumbnailsMediumWidth;
        this.thumbnailsMediumHeight = thumbnailsMediumHeight;
        this.thumbnailsHighUrl = thumbnailsHighUrl;
        this.thumbnailsHighWidth = thumbnailsHighWidth;
        this.thumbnailsHighHeight = thumbnailsHighHeight;
        this.isWebViewLoad = isWebViewLoad;
        this.videoType = videoType;
    }

    /**
     * Leaves object fields null, the ints 0 and isWebViewLoad false; callers fill it through
     * setters.
     */
    public YouTubeVideoEntity() {
    }
}
