/*
 * Drives mall mode from the settings switch and checks the box traffic it causes. Turning the
 * switch on asks for the mall password, then an ERP code, then a confirmation, after which the
 * voucher button appears. A voucher entry then reaches the box. Turning it off hides the button
 * again, and a wrong password is refused with a toast. The final assertion filters the box's
 * received lines down to the mall-related ones and checks their exact order.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.AppPasswordTest.enter;
import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Mall mode: switched on with the mall password and an ERP code, it shows the voucher button the box's sync flags. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMallModeTest {
    @Rule
    public final BoxRule box = new BoxRule();

    /**
     * Removes from the given list itself every line not starting with "99:210|" or "209:", then
     * returns that same list.
     */
    private static List<String> mallLines(List<String> sent) {
        sent.removeIf(line -> !line.startsWith("99:210|") && !line.startsWith("209:"));
        return sent;
    }

    @Test
    public void theMallPasswordAndErpTurnItOnAndVouchersGoToTheBox() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.openSettings(box.box(), activity, R.id.switch_use_mall);
        View voucher = activity.findViewById(R.id.btn_voucher);
        assertEquals(View.GONE, voucher.getVisibility());

        activity.findViewById(R.id.switch_use_mall).performClick();
        // The first prompt takes the mall password and the second the ERP code, which later
        // appears in the box line.
        enter("YOUR_MALL_PASSWORD");
        enter("ERP-7731");
        ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_title_btn_yes).performClick();
        waitFor(() -> voucher.getVisibility() == View.VISIBLE);

        voucher.performClick();
        enter("VC-2024");
        // The voucher code is sent to the box after the "209:" prefix.
        waitFor(() -> box.box().received().contains("209:VC-2024"));

        // off clears the flag; a wrong mall password sends nothing
        activity.findViewById(R.id.switch_use_mall).performClick();
        waitFor(() -> voucher.getVisibility() == View.GONE);
        activity.findViewById(R.id.switch_use_mall).performClick();
        // A wrong password is rejected, so the switch-on line with an ERP code is not sent again.
        enter("1234");
        assertEquals("unknown", ShadowToast.getTextOfLatestToast());
        // Exactly three mall lines in this order prove the wrong password sent nothing; switching
        // off sends "false" with "0" in place of the ERP code.
        assertEquals(Arrays.asList("99:210|true|ERP-7731", "209:VC-2024", "99:210|false|0"), mallLines(box.box().received()));
    }
}
