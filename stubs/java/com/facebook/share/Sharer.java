// Stand-in for the Facebook SDK's Sharer: its Result carries the id of the post the share
// stand-in made (see com.facebook.share.widget.ShareDialog).
package com.facebook.share;

public interface Sharer {

    final class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return postId;
        }
    }
}
