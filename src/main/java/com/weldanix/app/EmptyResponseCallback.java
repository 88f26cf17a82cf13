/*
 * A request callback for MainActivity that discards the response: onSuccess and onFailure both
 * have empty bodies, so neither a result nor an error has any effect.
 */
package com.weldanix.app;

    final class EmptyResponseCallback extends net.tsz.afinal.http.AjaxCallBack {
    	EmptyResponseCallback(MainActivity activity){
    		this.activity = activity;
    	}
    	private final MainActivity activity;

        public final void onFailure(final Throwable throwable, int i, String s) {
        }

        public final void onSuccess(Object object) {
        	
        }
    }
