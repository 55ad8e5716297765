/* Stand-in for the Facebook SDK's ShareLinkContent: called members only. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    ShareLinkContent(String subject, Builder builder) {
        super(subject, builder);
    }

    public static class Builder extends ShareContent.Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * The quote is dropped here, while the SDK keeps it with the post.
         */
        public Builder setQuote(String quote) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent("link " + contentUrl, this);
        }
    }
}
