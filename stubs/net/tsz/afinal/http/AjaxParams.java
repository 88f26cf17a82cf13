// Stands in for the afinal library's class net.tsz.afinal.http.AjaxParams (afinal is not served by any registry).
package net.tsz.afinal.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/** Request parameters, kept in insertion order; a later put of the same key replaces the value. */
public class AjaxParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    /** Alternating keys and values, as afinal takes them; a null value becomes the text "null". */
    public AjaxParams(String... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Supplied arguments must be even");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
    }

    /** As in afinal, a null key or value is ignored. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }

    /** The URL-encoded (UTF-8) form, e.g. "a=1&b=x+y". */
    public String getParamString() {
        return URLEncodedUtils.format(getParamsList(), "UTF-8");
    }
}
