package com.weldanix.app.weight;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weldanix.app.App;

/**
 * Short toasts on the application context. One toast is reused, so a new text replaces the one
 * showing instead of queueing behind it. Callable from any thread.
 */
public final class ToastView {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Toast toast;

	private ToastView() {
	}

	public static void toast(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(text);
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					show(text);
				}
			});
		}
	}

	private static void show(String text) {
		if (toast == null) {
			toast = Toast.makeText(App.appContext, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
