package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 user-id answer (outside code, not shipped
 * here).
 */
public final class GetUserIdResponse {

	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final String userId;
	private final GetUserIdRequestStatus status;

	GetUserIdResponse(String requestId, String userId, GetUserIdRequestStatus status) {
		this.requestId = requestId;
		this.userId = userId;
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUserId() {
		return userId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}
}
