package com.belrevex.overseas.sdk.module.facebookshare;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class FaceBookShare {
    private String url;
    private Uri uri;
    private List<Bitmap> photos = new ArrayList<>();

    public void andPhotos(Bitmap photo) {
        photos.add(photo);
    }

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
}
