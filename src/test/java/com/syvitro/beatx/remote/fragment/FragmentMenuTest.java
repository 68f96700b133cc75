/*
 * Walks through room-service ordering in room P101 against the KAM server rule, first as a guest
 * and then as logged-in staff. Rows in the category grid and the order list are found by their
 * visible text and pressed with a real down/up touch pair. The order list is read back through its
 * adapter as "name quantity" strings. Each change is confirmed by polling until that list equals
 * the expected rows, which covers the round trip to the server. The steps share one activity field
 * and build on each other, and checkout comes last because it clears the orders and logs staff
 * out.
 */
package com.syvitro.beatx.remote.fragment;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.beatx.remote.BoxRule;
import com.syvitro.beatx.remote.KamServerRule;
import com.syvitro.beatx.remote.MainActivity;
import com.syvitro.beatx.remote.R;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.beatx.remote.webservice.KAMNetUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Room service in room P101 (stubs/kam/data/kam.json: a sent fruit plate and 6 sent beers). */
@RunWith(RobolectricTestRunner.class)
public class FragmentMenuTest {
    @Rule
    public final BoxRule box = new BoxRule();
    @Rule
    public final KamServerRule kam = new KamServerRule();

    private MainActivity activity;

    @Test
    public void orderChangeDeleteThenStaffLowersAndChecksOut() throws Exception {
        View menu = openMenu();
        assertEquals("19:30", text(menu, R.id.tv_time));
        assertEquals(activity.getString(R.string.title_pm), text(menu, R.id.tv_pm));
        assertEquals("Phong 101", text(menu, R.id.tv_room_name));
        // The cash-register button stays hidden until staff log in.
        assertEquals(View.GONE, menu.findViewById(R.id.btn_send_cash_register).getVisibility());

        // a new item: the popup starts empty, OK orders the count
        tap(find(menu.findViewById(R.id.grid_category), "Nuoc ngot"));
        // An item not yet ordered opens with an empty count, not 0.
        assertEquals("", popupCount());
        clickTimes(R.id.img_count_category_up, 2);
        activity.findViewById(R.id.btn_category_ok).performClick();
        // The new item appears after the two items already sent.
        waitForOrders(menu, "Dia trai cay 1", "Bia lon 6", "Nuoc ngot 2");
        assertEquals(View.GONE, activity.findViewById(R.id.layout_popup_category_root).getVisibility());

        // a waiting order is updated, and set to 0 it is deleted
        tap(find(menu.findViewById(R.id.lv_category_order), "Nuoc ngot"));
        // Reopening a waiting order starts from its current count, 2.
        assertEquals("2", popupCount());
        clickTimes(R.id.img_count_category_up, 1);
        activity.findViewById(R.id.btn_category_ok).performClick();
        waitForOrders(menu, "Dia trai cay 1", "Bia lon 6", "Nuoc ngot 3");
        tap(find(menu.findViewById(R.id.lv_category_order), "Nuoc ngot"));
        // Three presses take the count from 3 to 0.
        clickTimes(R.id.img_count_category_down, 3);
        activity.findViewById(R.id.btn_category_ok).performClick();
        waitForOrders(menu, "Dia trai cay 1", "Bia lon 6");

        // a guest cannot lower the sent beers
        tap(find(menu.findViewById(R.id.grid_category), "Bia lon"));
        activity.findViewById(R.id.img_count_category_down).performClick();
        assertEquals(activity.getString(R.string.message_not_down_quantity), ShadowToast.getTextOfLatestToast());
        // Cancel closes the popup without ordering anything.
        activity.findViewById(R.id.btn_category_cancel).performClick();

        // staff log in; lowering the sent beers from 6 to 4 sends the difference
        menu.findViewById(R.id.img_login).performClick();
        waitFor(() -> activity.getFragmentLogin() != null && activity.getFragmentLogin().getView() != null);
        activity.getFragmentLogin().getEtUserName().setText("thungan");
        activity.getFragmentLogin().getEtUserPassword().setText("1234");
        activity.getFragmentLogin().getView().findViewById(R.id.btn_login).performClick();
        // The menu is shown again after login, so its view is looked up anew.
        menu = waitForMenu();
        waitForOrders(menu, "Dia trai cay 1", "Bia lon 6");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_send_cash_register).getVisibility());
        tap(find(menu.findViewById(R.id.lv_category_order), "Bia lon"));
        assertEquals("6", popupCount());
        // Two presses take the sent beers from 6 to 4.
        clickTimes(R.id.img_count_category_down, 2);
        activity.findViewById(R.id.btn_category_ok).performClick();
        waitForOrders(menu, "Dia trai cay 1", "Bia lon 4");

        // checkout clears the orders, logs staff out and goes home
        menu.findViewById(R.id.btn_send_cash_register).performClick();
        // Checkout removes the menu fragment when it goes home.
        waitFor(() -> activity.getFragmentMenu() == null);
        assertEquals("", SettingManager.getAccountKAM(activity));
        // Asks the server directly for P101's orders; none may remain.
        assertEquals(0, KAMNetUtils.getListOrderCategory("127.0.0.1", "P101", null).size());
    }

    /** Opens the Eat-menu tab in KAM mode with room P101 set up, once its groups have loaded. */
    private View openMenu() {
        KamServerRule.useRoom("P101");
        // The room name comes from settings, and the menu shows it in tv_room_name.
        SettingManager.setRoomNameKAM(RuntimeEnvironment.getApplication(), "Phong 101");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.settled(activity);
        activity.findViewById(R.id.btn_eat_menu).performClick();
        return waitForMenu();
    }

    private View waitForMenu() {
        waitFor(() -> activity.getFragmentMenu() != null && activity.getFragmentMenu().getView() != null
                && ((ViewGroup) activity.getFragmentMenu().getView().findViewById(R.id.grid_category)).getChildCount() > 0);
        return activity.getFragmentMenu().getView();
    }

    private void waitForOrders(View menu, String... rows) {
        List<String> expected = Arrays.asList(rows);
        // The whole list is compared, so row order and every quantity matter.
        waitFor(() -> expected.equals(orders(menu)));
    }

    /** The order list as shown: "name quantity" per row. */
    private static List<String> orders(View menu) {
        ListView list = menu.findViewById(R.id.lv_category_order);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built from the adapter, not read from the ListView's children, so rows that
            // are not laid out still count.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.tv_category_name) + " " + text(row, R.id.tv_category_quantity));
        }
        return rows;
    }

    private String popupCount() {
        // Fails at once if the popup is not open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_popup_category_root).getVisibility());
        return ((TextView) activity.findViewById(R.id.ed_count_category)).getText().toString();
    }

    private void clickTimes(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row (layout_root) showing the text, among the laid-out children of a list or grid. */
    private static View find(View list, String text) {
        // Runs pending main-looper work so the list or grid shows its latest rows.
        shadowOf(Looper.getMainLooper()).idle();
        if (list instanceof ListView) {
            // In Robolectric, a ListView has no item children until populateItems lays them out.
            shadowOf((ListView) list).populateItems();
        }
        View found = search(list, text);
        // Walks up from the matching TextView to the row's layout_root ancestor, the view that
        // handles the touch.
        while (found != null && found.getId() != R.id.layout_root) {
            found = (View) found.getParent();
        }
        assertNotNull(text, found);
        return found;
    }

    private static View search(View view, String text) {
        // Depth-first search for an exact match on the whole text; the first hit is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A press long enough for the menu's rows (they ignore presses of 65 ms or less). */
    private static void tap(View row) throws InterruptedException {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The sleep makes the real elapsed time match the 80 ms between the two events' times.
        Thread.sleep(80);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
