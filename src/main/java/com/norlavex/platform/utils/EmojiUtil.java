package com.norlavex.platform.utils;

public final class EmojiUtil {

	// emoji and pictograph blocks, with the joiner and variation selector that build emoji sequences
	private static final String EMOJI = "[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{FE0F}\\x{200D}]+";

	// the pieces of the text around its emoji: "ab😀cd" gives ["ab","cd"]; text without emoji gives one piece
	public static String[] splitByEmoji( String text ) {
		// Limit -1 keeps trailing empties, so "ab😀" gives ["ab",""]. Adjacent emoji split only
		// once.
		return text.split( EMOJI, -1 );
	}
}
