package com.brarara.beautymakeup;

/**
 * What the last face scan found: the beauty score, and whether it is still to be shown.
 */
public class MakeupState {
	public static int score;
	public static boolean scanPending;
}
