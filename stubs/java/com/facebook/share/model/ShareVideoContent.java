/* Stand-in for the Facebook SDK's ShareVideoContent: called members only. */
package com.facebook.share.model;

public class ShareVideoContent extends ShareContent {
    ShareVideoContent(String subject, Builder builder) {
        super(subject, builder);
    }

    public static class Builder extends ShareContent.Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        /**
         * This stub drops the description, title and preview photo; the SDK keeps them.
         */
        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto photo) {
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent("video " + video.localUrl, this);
        }
    }
}
