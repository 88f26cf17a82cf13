package com.weldanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.weldanix.app.R;
import com.weldanix.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Issue 11: my profile and its editing. */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Job 5: the area list shows the provinces, then the picked province's cities, and returns both. */
    @Test
    public void areaReturnsProvinceAndCity() {
        AreaSelectActivity area = TestSupport.launch(AreaSelectActivity.class, new Intent());
        ListView list = area.findViewById(R.id.areaLv);
        clickRow(list, "广东省");
        clickRow(list, "深圳市");
        assertTrue(area.isFinishing());
        Intent result = shadowOf(area).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        assertEquals("广东省", result.getStringExtra("provinceName"));
        assertEquals("深圳市", result.getStringExtra("cityName"));
        assertEquals(3, result.getIntExtra("provinceId", 0));
        assertEquals(302, result.getIntExtra("cityId", 0));
    }

    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.tv)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
