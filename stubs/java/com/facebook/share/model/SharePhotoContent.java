// Stand-in for the Facebook SDK's SharePhotoContent; hashes by its photos.
package com.facebook.share.model;

import java.util.List;
import java.util.Objects;

public final class SharePhotoContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(photos);
    }

    public static final class Builder {

        private List<SharePhoto> photos;

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos = photos;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
