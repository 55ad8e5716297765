/* Stand-in for the Facebook SDK's ShareContent: what is shared, and its hashtag. */
package com.facebook.share.model;

public abstract class ShareContent {
    /** What the post is made from: the link, the photos or the video. */
    public final String subject;

    ShareContent(String subject, Builder builder) {
        this.subject = builder.hashtag == null ? subject : subject + " " + builder.hashtag.hashtag;
    }

    public abstract static class Builder {
        ShareHashtag hashtag;

        public void setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
        }
    }
}
