/*
 * On a successful request, resets the current account's saved time to zero and marks today as
 * successful through the given TimeCountService.
 */
package com.weldanix.app.services;

final class OnlineTimeCallback extends net.tsz.afinal.http.AjaxCallBack {
	final TimeCountService service;

	OnlineTimeCallback(TimeCountService timeCountService) {
		service = timeCountService;
	}

	@Override
	public final void onSuccess(Object result) {
		super.onSuccess((String) result);
		service.saveTime(TimeCountService.currentAccount, 0);
		service.saveSuccessToday(TimeCountService.currentAccount,true);
	}
}
