package com.weldanix.app;

    final class EmptyResponseCallback extends net.a.a.b.a_2 {
    	EmptyResponseCallback(MainActivity activity){
    		this.activity = activity;
    	}
    	private final MainActivity activity;

        /**
         * Both overrides do nothing, so failures and results are dropped silently.
         */
        public final void a(final Throwable throwable, int i, String s) {
        }

        public final void a(Object object) {
        	
        }
    }
