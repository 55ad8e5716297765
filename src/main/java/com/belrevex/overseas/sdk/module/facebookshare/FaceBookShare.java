/*
 * Collects what a Facebook share carries: a link URL, a quote, a hashtag, a title, a description,
 * a content Uri and photos. The photos start as an empty list and grow only through andPhotos.
 */
package com.belrevex.overseas.sdk.module.facebookshare;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class FaceBookShare {
    private String url;
    private String quote;
    private String hashTag;
    private String contentTitle;
    private String contentDescription;
    private Uri uri;
    /**
     * Created with the object, so andPhotos can add to it without a null check.
     */
    private List<Bitmap> photos = new ArrayList<>();

    public void andPhotos(Bitmap photo) {
        photos.add(photo);
    }

    /**
     * Returns the same list rather than a copy, so adding to or removing from it changes the
     * share's photos.
     */
    public List<Bitmap> getPhotos() {
        return photos;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }
}
