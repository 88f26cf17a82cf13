/*
 * Tests the label picker that the profile editor opens. It starts with the labels passed in its
 * intent checked, refuses a fourth pick, and shares the user's label page through the
 * UMServiceFactory share record. On completion it returns the picked names and ids. A fresh user
 * is created and logged in first, so the share text and URL can carry its nickname and regid.
 */
package com.weldanix.app.mine.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.umeng.socialize.controller.UMServiceFactory;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.weight.ImageTextButton;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Picking one's own labels while editing the profile, and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

    /**
     * Every child of the flow layout is treated as an ImageTextButton and matched by exact text; a
     * missing label ends in an AssertionError naming it.
     */
    private static ImageTextButton button(ViewGroup flow, String text) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            ImageTextButton b = (ImageTextButton) flow.getChildAt(i);
            if (b.getText().equals(text)) {
                return b;
            }
        }
        throw new AssertionError("no label " + text);
    }

    @Test
    public void upToThreeLabelsAreReturnedAndTheShareButtonShares() throws Exception {
        TestSupport.setUp();
        // An eight-digit number from 10000000 to 99999999 after "139" gives an 11-digit phone.
        String phone = "139" + (10000000 + new java.util.Random().nextInt(89999999));
        String me = BackendServer.addUser(phone, "pass123", "nickname", "我自己", "sex", "1", "age", "26");
        TestSupport.logIn(phone, "pass123");

        // As the profile editor opens it: the saved gender and the labels shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class);
        // Sex 1 selects the male label set; label holds the comma-separated names that start
        // checked.
        intent.putExtra("sex", 1);
        intent.putExtra("label", "暖男,闷骚男");
        Activity labels = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
        ViewGroup flow = (ViewGroup) labels.findViewById(R.id.flow_layout);
        assertTrue(button(flow, "暖男").isChecked());
        // the checked state reaches the drawable state, for a selector background
        assertTrue(Arrays.stream(button(flow, "暖男").getDrawableState()).anyMatch(s -> s == android.R.attr.state_checked));

        // Two preset labels plus 高富帅 make three; a fourth tap shows the limit toast and leaves
        // that label unchecked.
        button(flow, "高富帅").performClick();
        button(flow, "八卦男").performClick();
        assertEquals("最多只能选择三个标签", ShadowToast.getTextOfLatestToast());
        assertTrue(!button(flow, "八卦男").isChecked());

        labels.findViewById(R.id.share_layout).performClick();
        // The last recorded share must be titled with the nickname and point to labelShareUrl
        // followed by the regid.
        List<UMServiceFactory.Share> shared = UMServiceFactory.shared();
        UMServiceFactory.Share share = shared.get(shared.size() - 1);
        assertEquals("我自己的标签", share.title);
        assertEquals(AppConstants.labelShareUrl + me, share.targetUrl);

        labels.findViewById(R.id.complete_text).performClick();
        assertTrue(labels.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        Intent result = shadowOf(labels).getResultIntent();
        // Both extras put a comma before each entry and keep the same order, so ids 3, 2 and 1
        // belong to 暖男, 闷骚男 and 高富帅.
        assertEquals(",暖男,闷骚男,高富帅", result.getStringExtra("labelValues"));
        assertEquals(",3,2,1", result.getStringExtra("labelNumber"));
    }
}
