// Stand-in for the multi-image-selector library class me.nereo.multi_image_selector.MultiImageSelectorActivity; that library is not served by any registry.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Image picker that shows nothing: on create it returns the paths it was given as EXTRA_RESULT
 * with RESULT_OK (only the first in MODE_SINGLE) and finishes; with no paths it returns
 * RESULT_CANCELED. Paths come from the last {@link #choose(String...)} call (used once).
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final int MODE_SINGLE = 0;
    public static final String EXTRA_RESULT = "select_result";

    private static final int MODE_MULTI = 1;
    private static ArrayList<String> pendingPaths;

    /** Test hook: the paths the next opened selector returns. */
    public static synchronized void choose(String... paths) {
        pendingPaths = new ArrayList<>(Arrays.asList(paths));
    }

    private static synchronized ArrayList<String> takePending() {
        ArrayList<String> paths = pendingPaths;
        pendingPaths = null;
        return paths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> given = takePending();
        if (given == null || given.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            int mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
            ArrayList<String> result = new ArrayList<>(mode == MODE_SINGLE ? given.subList(0, 1) : given);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        }
        finish();
    }
}
