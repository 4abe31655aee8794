package com.norlavex.platform.utils;

import android.util.Patterns;

public final class EmailUtils {

	// an e-mail address once the blanks typed or pasted into it are left out
	public static boolean isValidEmail( String email ) {
		// null gives false, and "ab @c.com" passes once the blank is removed.
		return email != null && Patterns.EMAIL_ADDRESS.matcher( email.replaceAll( "\\s", "" ) ).matches();
	}

	// the pieces of the address around its blanks: " ab@c.com" gives ["","ab@c.com"]
	public static String[] splitEmail( String email ) {
		return email.split( "\\s+", -1 );
	}
}
