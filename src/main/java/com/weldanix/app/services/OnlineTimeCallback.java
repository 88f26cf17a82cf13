package com.weldanix.app.services;

final class OnlineTimeCallback extends net.a.a.b.a_2 {
	final TimeCountService service;

	OnlineTimeCallback(TimeCountService timeCountService) {
		service = timeCountService;
	}

	/**
	 * On success this resets today's counter and marks the account done, which stops further posts
	 * today.
	 */
	@Override
	public final void a(Object result) {
		super.a((String) result);
		service.saveTime(TimeCountService.currentAccount, 0);
		service.saveSuccessToday(TimeCountService.currentAccount,true);
	}
}
