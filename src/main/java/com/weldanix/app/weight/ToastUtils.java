package com.weldanix.app.weight;

/**
 * The names the callback classes use for ToastView.toast.
 */
public final class ToastUtils {

	private ToastUtils() {
	}

	public static void show(String text) {
		ToastView.toast(text);
	}

	public static void showToast(String text) {
		ToastView.toast(text);
	}
}
