// Stands in for the afinal library's class net.tsz.afinal.http.AjaxCallBack (afinal is not served by any registry).
package net.tsz.afinal.http;

/**
 * Receives the outcome of one FinalHttp request, always on the Android main thread: onStart before
 * the request goes out, then either onSuccess with the response body or onFailure.
 */
public class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param t       the cause (an IOException, or an HttpResponseException for a non-2xx status)
     * @param errorNo the HTTP status code, or 0 when no response arrived
     * @param strMsg  the message of the cause (for a non-2xx status its reason phrase)
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
