/* Stand-in for the Facebook SDK's SharePhotoContent: called members only. */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    SharePhotoContent(String subject, Builder builder) {
        super(subject, builder);
    }

    public static class Builder extends ShareContent.Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhotos(List<SharePhoto> photos) {
            this.photos.addAll(photos);
            return this;
        }

        public SharePhotoContent build() {
            StringBuilder subject = new StringBuilder("photos");
            for (SharePhoto photo : photos) {
                // A photo with no bitmap throws NullPointerException here; the SDK's build does
                // not read the bitmap.
                subject.append(' ').append(photo.bitmap.getWidth()).append('x').append(photo.bitmap.getHeight());
            }
            return new SharePhotoContent(subject.toString(), this);
        }
    }
}
