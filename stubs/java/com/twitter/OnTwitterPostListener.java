// Stand-in for the post listener of the project's Twitter SDK (package com.twitter).
package com.twitter;

public interface OnTwitterPostListener {

    void onPost(int resultCode, String msg);
}
