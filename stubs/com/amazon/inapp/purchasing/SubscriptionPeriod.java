package com.amazon.inapp.purchasing;

import java.util.Date;

/**
 * Stand-in for the Amazon in-app purchasing SDK v1 subscription period (outside code, not shipped
 * here): a start date and an end date, null while it runs.
 */
public final class SubscriptionPeriod {

	private final Date startDate;
	private final Date endDate;

	public SubscriptionPeriod(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
