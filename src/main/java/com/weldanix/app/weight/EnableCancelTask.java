package com.weldanix.app.weight;

import java.util.TimerTask;

/**
 * Run 3 s after DialogUtils.showWaiting: from then on the back key may close the waiting dialog.
 * It acts on whichever waiting dialog is current when it fires.
 */
final class EnableCancelTask extends TimerTask {

	@Override
	public void run() {
		if (DialogUtils.progressDialog != null) {
			DialogUtils.progressDialog.setCancelable(true);
		}
	}
}
