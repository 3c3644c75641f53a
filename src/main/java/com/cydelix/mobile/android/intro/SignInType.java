package com.cydelix.mobile.android.intro;

/**
 * The ways to sign in. The code is what tracking turns into the provider name: 0 Cydelix,
 * 1 Facebook, 2 Google+.
 */
public enum SignInType {
	NORMAL(0), FACEBOOK(1), GOOGLEPLUS(2);

	private final int code;

	SignInType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
