// Stand-in for the chat SDK's EMValueCallBack (Easemob chat SDK, not served by any registry).
package com.easemob;

/** Result of an SDK operation that yields a value. */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
