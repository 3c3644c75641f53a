package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 graph response (outside code, not shipped here); the callers
 * read nothing from it.
 */
public final class Response {

	Response() {
	}
}
