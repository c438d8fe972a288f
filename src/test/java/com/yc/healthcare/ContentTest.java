/*
 * Robolectric tests for the home list, the category pager, the asset-backed list screens, the
 * details screen and the reading gate that answers scrolling with a login or VIP dialog. Helpers
 * read counts and titles from RecyclerViews, tap rows, scroll past the end to ask for the next
 * page, and fire SwipeRefreshLayout's listener directly. Server-backed lists are awaited with
 * TestSupport.until, and failures come from running a step under withHost with DEAD_HOST. Tests
 * that need a member call localLogin before building a screen, with true for a VIP.
 */
package com.yc.healthcare;

import static com.yc.healthcare.TestSupport.localLogin;
import static com.yc.healthcare.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.yc.basis.dialog.CommonDialog;
import com.yc.healthcare.adapter.ListTypeAdapter;
import com.yc.healthcare.dialog.LoginDialog;
import com.yc.healthcare.ui.DetailsActivity;
import com.yc.healthcare.ui.List2Activity;
import com.yc.healthcare.ui.ListActivity;
import com.yc.healthcare.ui.MainActivity;
import com.yc.healthcare.ui.MusicActivity;
import com.yc.healthcare.ui.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The fixed size and density decide which rows get laid out and where a centred tab lands, and
 * several assertions rely on both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w412dp-h915dp-xxhdpi")
public class ContentTest {

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Works only for a row that has a view holder; for a row that is not laid out the lookup
     * returns null and this throws.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_item_title)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The small upward scroll comes first so the downward one always moves the list by at least
     * that much, even when the list already sits at the end, and so still reports a scroll. The
     * two idle seconds let delayed posts and answers run.
     */
    private static void scrollDown(RecyclerView list) {
        list.scrollBy(0, -10);
        list.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Each call takes the next intent off Robolectric's queue of started activities, so two calls
     * never see the same one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Calls the layout's private listener as a finished pull would, without a gesture; the view
     * must contain srl_refresh.
     */
    private static void pullToRefresh(View view) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.findViewById(R.id.srl_refresh))).onRefresh();
    }

    /**
     * settle runs inside the dead-host block so the failed request has answered before the real
     * host is restored; checked exceptions become AssertionError because a Runnable cannot throw
     * them.
     */
    private static void failedRefresh(View view) {
        TestSupport.withHost(TestSupport.DEAD_HOST, () -> {
            try {
                pullToRefresh(view);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            TestSupport.settle();
        });
    }

    /**
     * The name extra selects what the screen lists; setup runs the screen through resume.
     */
    private static <T extends Activity> T list(Class<T> type, String name) {
        Intent intent = new Intent(MyApp.context, type).putExtra("name", name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Finds a pager page by the tag format FragmentPagerAdapter uses, android:switcher:<pager
     * id>:<position>, inside the fragment tagged tab1; a page the pager has not created yet has no
     * fragment, so this throws.
     */
    private static RecyclerView page(MainActivity main, int position) {
        Fragment two = main.getSupportFragmentManager().findFragmentByTag("tab1");
        Fragment page = two.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_two + ":" + position);
        return page.getView().findViewById(R.id.rlv_refresh);
    }

    /**
     * Checks paging, refresh and row taps on the home list, and that failures neither duplicate
     * nor lose rows.
     */
    @Test
    public void homeLoadsPagesRefreshesAndOpensRows() throws Exception {
        localLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rlv_refresh);
        until(() -> rows(list) == 15);
        assertEquals("早睡早起", title(list, 0));

        scrollDown(list);
        until(() -> rows(list) == 18);
        // The first page gives 15 rows and the next adds 3, so 18 means exactly one page was
        // appended. After a failed refresh, two more scrolls must not append that page again, so
        // the count stays 18.
        failedRefresh(main.getWindow().getDecorView());
        for (int i = 0; i < 2; i++) {
            scrollDown(list);
            TestSupport.settle();
        }
        assertEquals("after a failed refresh, no page is appended twice", 18, rows(list));

        // A successful pull replaces the rows with the first page, so 18 drops back to 15 instead
        // of growing.
        pullToRefresh(main.getWindow().getDecorView());
        until(() -> rows(list) == 15);
        // Row 1 must be laid out before the tap, since scrolling down moved it out of view.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, 1);
        Intent details = next(main);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("多喝温水", details.getStringExtra("title"));
        assertEquals("每天饮水约一千五百毫升，少量多次饮用更利于吸收。", details.getStringExtra("desc"));

        // A load that fails while paging keeps the 15 rows, and the next scroll with the real host
        // still appends the page, so the failure does not stop paging.
        TestSupport.withHost(TestSupport.DEAD_HOST, () -> {
            scrollDown(list);
            TestSupport.settle();
        });
        assertEquals("a failed load keeps the rows", 15, rows(list));
        scrollDown(list);
        until(() -> rows(list) == 18);
    }

    /**
     * No login is stored at first, so the banner asks for one; after a non-VIP login it opens the
     * VIP screen.
     */
    @Test
    public void homeBannerAndEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_one_banner).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        localLogin(false);
        main.findViewById(R.id.iv_one_banner).performClick();
        assertEquals(VipActivity.class.getName(), next(main).getComponent().getClassName());

        // The four entries are matched by index with their screens and name extras; the last one
        // opens the music screen with no name, so the extra reads null.
        int[] entries = {R.id.tv_one_swdq, R.id.tv_one_zyc, R.id.tv_one_tgys, R.id.tv_one_yymx};
        Class<?>[] screens = {ListActivity.class, ListActivity.class, List2Activity.class, MusicActivity.class};
        String[] names = {"食物大全", "中草药", "汤羹药膳", null};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = next(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(names[i], intent.getStringExtra("name"));
        }
    }

    @Test
    public void categoriesLoadWhenShownAndFollowTabsAndSwipes() {
        localLogin(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_main_two).performClick();
        RecyclerView tabs = main.findViewById(R.id.rlv_two_type);
        ListTypeAdapter tabAdapter = (ListTypeAdapter) tabs.getAdapter();
        ViewPager pager = main.findViewById(R.id.vp_two);
        // Page 0 loads once it is shown, while page 3, which the pager has already created, stays
        // empty until its tab is chosen.
        until(() -> rows(page(main, 0)) == 15);
        assertEquals(0, rows(page(main, 3)));

        tap(tabs, 3);
        assertEquals(3, pager.getCurrentItem());
        until(() -> rows(page(main, 3)) == 15);
        assertEquals("按揉足三里", title(page(main, 3), 0));
        // Two seconds let the tab strip finish scrolling before checking that tab 3 is selected
        // and that its centre lies within 2 pixels of the strip's centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View tab = tabs.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(tab.findViewById(R.id.tv_list_type).isSelected());
        assertEquals("the tab is centred", tabs.getWidth() / 2f, (tab.getLeft() + tab.getRight()) / 2f, 2f);

        // A swipe, made here with setCurrentItem, moves the tab adapter's index too, so the tabs
        // follow the pager both ways.
        pager.setCurrentItem(5);
        assertEquals(5, tabAdapter.index);
        until(() -> rows(page(main, 5)) == 15);
        tap(page(main, 5), 0);
        Intent details = next(main);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());

        // After recreate, the second bottom tab stays selected and the restored page 5 reloads
        // rows of its own category, checked by its first title.
        MainActivity restarted = controller.recreate().get();
        assertTrue(restarted.findViewById(R.id.tv_main_two).isSelected());
        until(() -> rows(page(restarted, 5)) == 15);
        assertEquals("a restored page keeps its category", "口腔保健", title(page(restarted, 5), 0));
    }

    @Test
    public void categoryPageShowsPlaceholderOnlyWhileEmpty() throws Exception {
        localLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.withHost(TestSupport.DEAD_HOST, () -> {
            main.findViewById(R.id.tv_main_two).performClick();
            // With the dead host the first load fails and the placeholder shows; the page view is
            // the RecyclerView's grandparent, which holds both srl_refresh and tv_no_message.
            until(() -> ((View) page(main, 0).getParent().getParent()).findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
        });
        View pageView = (View) page(main, 0).getParent().getParent();
        pullToRefresh(pageView);
        until(() -> rows(page(main, 0)) == 15);
        assertEquals(View.GONE, pageView.findViewById(R.id.tv_no_message).getVisibility());
        // A failed refresh on a filled page keeps its 15 rows and leaves the placeholder hidden.
        failedRefresh(pageView);
        assertEquals(15, rows(page(main, 0)));
        assertEquals(View.GONE, pageView.findViewById(R.id.tv_no_message).getVisibility());
    }

    @Test
    public void detailsShowTitleAndDescription() {
        Intent intent = new Intent(MyApp.context, DetailsActivity.class).putExtra("title", "早睡早起").putExtra("desc", "十一点前入睡");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("早睡早起", ((TextView) details.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals("十一点前入睡", ((TextView) details.findViewById(R.id.tv_details_desc)).getText().toString());
    }

    /**
     * The food list gets two tabs of 12 rows each. Tab order is not fixed, so the first row's
     * title tells which tab comes first, and tapping the other tab must show the other group's
     * first row.
     */
    @Test
    public void assetListsShowOneTabPerFileAndReloadOnAnother() {
        ListActivity food = list(ListActivity.class, "食物大全");
        RecyclerView tabs = food.findViewById(R.id.rlv_list_type);
        RecyclerView rows = food.findViewById(R.id.rlv_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(tabs));
        assertEquals(12, rows(rows));
        String first = title(rows, 0);
        assertEquals(first.equals("白菜") ? "蔬菜" : "水果", ((TextView) tabs.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_list_type)).getText().toString());
        // Rows of ListActivity show an image, while rows of List2Activity hide it.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_image).getVisibility());
        tap(tabs, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rows(rows));
        assertEquals(first.equals("白菜") ? "苹果" : "白菜", title(rows, 0));

        ListActivity herbs = list(ListActivity.class, "中草药");
        RecyclerView herbRows = herbs.findViewById(R.id.rlv_list);
        shadowOf(Looper.getMainLooper()).idle();
        String desc = ((TextView) herbRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_desc)).getText().toString();
        // Either herb may come first, so both possible descriptions are accepted.
        assertTrue(desc, desc.equals("大补元气，补脾益肺，适用于体虚乏力。") || desc.startsWith("清热解毒"));

        List2Activity soups = list(List2Activity.class, "汤羹药膳");
        RecyclerView soupRows = soups.findViewById(R.id.rlv_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, rows(soupRows));
        assertTrue(title(soupRows, 0).endsWith("汤") || title(soupRows, 0).endsWith("粥"));
        assertEquals(View.GONE, soupRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_image).getVisibility());
    }

    /**
     * Scrolling down a list is gated: guests get a login dialog and the list is held near the top,
     * members without VIP get a dialog whose confirm opens the VIP screen, and VIPs scroll freely.
     */
    @Test
    public void readingGateAsksGuestsToLogInAndMembersToPay() {
        RecyclerView food = list(ListActivity.class, "食物大全").findViewById(R.id.rlv_list);
        shadowOf(Looper.getMainLooper()).idle();
        scrollDown(food);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(((LinearLayoutManager) food.getLayoutManager()).findFirstVisibleItemPosition() <= 3);

        // Clearing the latest dialog makes the next check see only a dialog opened by this scroll.
        ShadowDialog.reset();
        RecyclerView soups = list(List2Activity.class, "汤羹药膳").findViewById(R.id.rlv_list);
        shadowOf(Looper.getMainLooper()).idle();
        scrollDown(soups);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.rlv_refresh);
        until(() -> rows(home) == 15);
        ShadowDialog.reset();
        scrollDown(home);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        localLogin(false);
        ListActivity memberList = list(ListActivity.class, "中草药");
        shadowOf(Looper.getMainLooper()).idle();
        scrollDown(memberList.findViewById(R.id.rlv_list));
        Dialog vipDialog = ShadowDialog.getLatestDialog();
        assertTrue(vipDialog instanceof CommonDialog && vipDialog.isShowing());
        vipDialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(VipActivity.class.getName(), next(memberList).getComponent().getClassName());

        main.findViewById(R.id.tv_main_two).performClick();
        until(() -> rows(page(main, 0)) == 15);
        scrollDown(page(main, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);

        localLogin(true);
        ShadowDialog.reset();
        RecyclerView vipRows = list(ListActivity.class, "食物大全").findViewById(R.id.rlv_list);
        shadowOf(Looper.getMainLooper()).idle();
        scrollDown(vipRows);
        // With VIP, no dialog appears after the reset and the scroll reaches row 11, the last of
        // the 12 rows.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(11, ((LinearLayoutManager) vipRows.getLayoutManager()).findLastVisibleItemPosition());
    }
}
