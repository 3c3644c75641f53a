package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 logging behaviours (outside code, not shipped here).
 */
public enum LoggingBehavior {
	REQUESTS, INCLUDE_ACCESS_TOKENS
}
