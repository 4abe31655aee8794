// Stand-in for the Facebook SDK's ShareLinkContent (the 4.x builder with title, description and
// image); hashes by what it holds.
package com.facebook.share.model;

import android.net.Uri;

import java.util.Objects;

public final class ShareLinkContent {

    private final String title;
    private final String description;
    private final Uri imageUrl;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        title = builder.title;
        description = builder.description;
        imageUrl = builder.imageUrl;
        contentUrl = builder.contentUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, description, imageUrl, contentUrl);
    }

    public static final class Builder {

        private String title;
        private String description;
        private Uri imageUrl;
        private Uri contentUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
