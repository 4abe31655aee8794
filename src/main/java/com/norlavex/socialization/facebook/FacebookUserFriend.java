package com.norlavex.socialization.facebook;

/**
 * The entity class. A facebook friend of the current user (name,uid,picturl)
 *
 */
public class FacebookUserFriend extends FacebookUser {

}
