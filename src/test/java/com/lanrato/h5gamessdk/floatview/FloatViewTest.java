/*
 * Tests the float ball shown over the game activity after a phone login: its menu titles and the
 * page each item starts, switching account through the menu, pause/resume/destroy, dragging onto
 * the bottom hide target and shaking it back, the red dot, and the menu's cell icons. Touches are
 * built in screen coordinates and shifted into the ball window's own coordinates before dispatch,
 * so tap and drag go through the ball's real touch handling. The menu is read by laying out its
 * window by hand, taking the ViewPager's grids in left-to-right order and asking each grid's
 * adapter for its cells. The landscape 640x360dp hdpi screen gives 960x540 pixels, and native
 * graphics let the screenshot draw real pixels.
 */
package com.lanrato.h5gamessdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.view.SQSensorFloatConformDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The float ball on the game screen after a login: its menu and pages, switch account, drag-to-hide and its gates.
 */
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatViewTest extends H5SdkTestBase {

    private static final String PAGES = "https://h5sdk.example/page/float/";

    @Test
    public void ballAfterLoginOpensTheMenuAndEachItemItsPage() throws Exception {
        initSdk();
        loginByPhone("13800000001");
        assertTrue("no ball after login", ball().isShowing());

        tap(ballLogo());
        FloatDialog menu = ball().getFloatDialog();
        assertTrue("tap did not open the menu", menu.isShowing());
        // The account name masks the middle four digits of the phone, so 13800000001 shows as
        // 138****0001.
        assertEquals("138****0001", ((TextView) find(menu.getContentView(), "sdk_float_dialog_text_account_name")).getText().toString());
        // Writes the ball and the open menu over the game window to a PNG for a person to look at.
        // Nothing is asserted on it.
        screenshot(new File("target/float-menu.png"));

        // Insertion order is kept, so comparing the key list with titles(menu) also checks the
        // order of the items across the menu pages.
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("帐号", PAGES + "1?");
        pages.put("礼包", PAGES + "2?");
        pages.put("公告", PAGES + "4?");
        pages.put("客服", PAGES + "3?");
        pages.put("优惠券", PAGES + "6?");
        pages.put("活动", PAGES + "5?");
        pages.put("论坛", PAGES + "7?");
        pages.put("公众号", PAGES + "8?");
        pages.put("分享", PAGES + "9?");
        pages.put("下载地址", PAGES + "10?");
        assertEquals(new ArrayList<>(pages.keySet()), titles(menu));

        for (Map.Entry<String, String> page : pages.entrySet()) {
            // A click closes the menu (checked just below), so every item after the first reopens
            // it with a tap on the ball.
            if (!menu.isShowing()) {
                tap(ballLogo());
            }
            clickItem(menu, page.getKey());
            assertFalse(menu.isShowing());
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own item started.
            Intent web = shadowOf(game).getNextStartedActivity();
            assertNotNull(page.getKey() + " opened nothing", web);
            assertEquals("com.lanrato.h5gamessdk.activity.WebViewActivity", web.getComponent().getClassName());
            // Only the prefix is checked, because the SDK may append more query parameters after
            // the "?".
            assertTrue(page.getKey() + " opened " + web.getStringExtra("url"), web.getStringExtra("url").startsWith(page.getValue()));
            assertEquals(page.getKey(), web.getStringExtra("title"));
        }
    }

    @Test
    public void switchAccountShowsTheLoginScreenAndAnswersTheSwitchCallbackAfterTheNextLogin() throws Exception {
        initSdk();
        Result switched = new Result();
        // Replaces the switch listener that initSdk registered, so the second login's answer
        // reaches this Result rather than an unchecked one.
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(switched);
        loginByPhone("13800000001");
        tap(ballLogo());

        find(ball().getFloatDialog().getContentView(), "sdk_float_dialog_btn_logout").performClick();
        // peekNextStartedActivity leaves the intent in place, so started() below can still take it
        // and build the login screen.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertNull("ball left after logout", FloatViewManager.getInstance().getFloatView());
        Activity screen = started(game, "com.lanrato.h5gamessdk.activity.SDKLoginActivity");
        // Logging out alone does not answer the switch callback; it answers only once the next
        // login has gone through.
        assertFalse(switched.answered());

        // Moves the main looper clock past the code button's countdown left from the first login,
        // so a code can be requested for the second phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        phoneLogin(screen, "13800000002");
        // The switch callback, not a fresh login Result, carries the second login's answer, so
        // that is what the real-name wait polls.
        waitPassingRealName(switched::answered);
        assertTrue(switched.success);
        assertTrue("no ball after the new login", ball().isShowing());
        tap(ballLogo());
        assertEquals("138****0002", ((TextView) find(ball().getFloatDialog().getContentView(), "sdk_float_dialog_text_account_name")).getText().toString());
    }

    @Test
    public void noBallBeforeLogin() {
        initSdk();
        // onResume is where the SDK brings the ball back. Without a login it must still leave
        // none.
        SQGamesSDK.getInstance().onResume(game);
        idle();
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    @Test
    public void noBallWhenTheInitConfigTurnsItOff() {
        // Set before initSdk, so the init config the SDK fetches already turns the ball off when
        // the login would show it.
        server.setFloatShow(false);
        initSdk();
        loginByPhone("13800000001");
        SQGamesSDK.getInstance().onResume(game);
        idle();
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    @Test
    public void pauseHidesResumeShowsAndDestroyEndsTheBall() {
        initSdk();
        loginByPhone("13800000001");
        SQGamesSDK.getInstance().onPause(game);
        idle();
        assertFalse(ball().isShowing());
        SQGamesSDK.getInstance().onResume(game);
        idle();
        // The reference is kept because destroy drops the ball from the manager. The later
        // isShowing check must still reach the same object.
        FloatView2 shown = ball();
        assertTrue(shown.isShowing());
        SQGamesSDK.getInstance().onDestroy(game);
        idle();
        assertFalse(shown.isShowing());
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    @Test
    public void dragToTheHideTargetHidesTheBallAndAsksToShakeIt() {
        // Robolectric has no accelerometer until one is added. Adding it before the SDK starts
        // lets the hide flow find a sensor to listen on.
        SensorManager sensorManager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        initSdk();
        loginByPhone("13800000001");
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;

        // On a 960x540 screen this drops the ball at (240, 270), mid-screen and away from the hide
        // target, so the ball must stay.
        drag(ballLogo(), width / 4f, height / 2f);
        assertTrue("a drag elsewhere hid the ball", ball().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SQSensorFloatConformDialog);

        // Here the drop is at (480, 530): bottom centre, 10 pixels above the lower edge, which
        // counts as the hide target.
        drag(ballLogo(), width / 2f, height - 10);
        assertFalse("the drop on the hide target left the ball", ball().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SQSensorFloatConformDialog);
        assertTrue(dialog.isShowing());

        // The event reaches only listeners registered with the shadow manager. A single reading
        // with x at 30 and gravity on z is enough to bring the ball back.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 9.8f}).build());
        idle();
        assertTrue("a shake did not bring the ball back", ball().isShowing());
    }

    @Test
    public void unclickedShareIsTheBallsRedDotWhenNoOtherItemHasOne() {
        // gift and notice were opened in an earlier session; share never was
        com.gamesdk.baselibs.utils.ApplicationPrefUtils.setString(game, "KEY_FLOAT_RED_DOT_CLICKED", "2,4");
        initSdk();
        loginByPhone("13800000001");
        // Lets two seconds pass on the main looper so any delayed red-dot update runs out. Alpha 1
        // checks that the dot ended fully shown.
        idleFor(2);

        View dot = find(ball().getContentView(), "sdk_float_img_redpoint_right");
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(1f, dot.getAlpha(), 0f);
    }

    @Test
    public void menuCellsShowTheIconOfTheItemTheyNowHold() {
        initSdk();
        loginByPhone("13800000001");
        tap(ballLogo());
        FloatDialog menu = ball().getFloatDialog();
        // Index 1 is the second menu page, since grids() returns the pages sorted by their left
        // edge.
        GridView lastPage = grids(menu).get(1);

        ArrayList<FloatMenuItem> swapped = new ArrayList<>(menu.getMenuList());
        // Moves the second-to-last item to the end. With ten items a..j the list becomes a..h, j,
        // i, so both cells of the second page now hold different items.
        swapped.add(swapped.remove(swapped.size() - 2));
        menu.setMenuList(swapped);
        menu.updateList();
        // Layout is needed after updateList so the grid creates its child cells from the swapped
        // list before they are read.
        layOut(menu.getContentView().getRootView());

        for (int i = 0; i < lastPage.getChildCount(); i++) {
            TextView cell = (TextView) ((ViewGroup) lastPage.getChildAt(i)).getChildAt(0);
            // The second page's first cell holds list index 8, so cell i maps to index 8 + i.
            FloatMenuItem item = swapped.get(8 + i);
            assertEquals(item.getMenuTitle(), cell.getText().toString());
            // Drawables are compared by ConstantState, which is shared by drawables from the same
            // resource. Index 1 of the compound drawables is the icon above the text.
            assertEquals(item.getMenuTitle(), game.getResources().getDrawable(item.getMenuResId()).getConstantState(),
                    cell.getCompoundDrawables()[1].getConstantState());
        }
    }

    @Test
    public void hidingTheBallOnARecreatedGameScreenAsksOnThatScreen() {
        initSdk();
        loginByPhone("13800000001");
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        drag(ballLogo(), width / 2f, height - 10);
        // Confirms the first hide dialog, so the ball is hidden once on the old activity before it
        // goes away.
        dialogView(ShadowDialog.getLatestDialog(), "btn_ok").performClick();

        // Runs the SDK life-cycle calls in the order a recreated activity produces them: pause and
        // destroy on the old one, then create and resume on the new one.
        SQGamesSDK.getInstance().onPause(game);
        SQGamesSDK.getInstance().onDestroy(game);
        game.finish();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        SQGamesSDK.getInstance().onCreate(recreated);
        SQGamesSDK.getInstance().onResume(recreated);
        idle();
        drag(ballLogo(), width / 2f, height - 10);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SQSensorFloatConformDialog);
        assertTrue(dialog.isShowing());
        // The dialog's context wraps an activity. Its base must be the recreated one, not the
        // finished game activity.
        assertSame(recreated, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    /**
     * Fails the test at once when the manager holds no ball, so later view lookups never see null.
     */
    private static FloatView2 ball() {
        FloatView2 ball = FloatViewManager.getInstance().getFloatView();
        assertNotNull("no float ball", ball);
        return ball;
    }

    private static View ballLogo() {
        return find(ball().getContentView(), "sdk_float_img_small_logo");
    }

    /**
     * Resolves the id by name through ResourceMan in the root's context, then looks for it under
     * root only.
     */
    private static View find(View root, String idName) {
        View view = root.findViewById(ResourceMan.getResourceId(root.getContext(), idName));
        assertNotNull("no view " + idName, view);
        return view;
    }

    /** Taps the ball where it is on the screen. */
    private static void tap(View logo) {
        // The ball's window position is the origin for touch(). The +10 offset lands inside the
        // logo near the window's top-left corner.
        int[] at = ball().getFloatPosition();
        touch(logo, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, at);
        // DOWN and UP come at the same point with no MOVE between them.
        touch(logo, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, at);
        idle();
    }

    /** Presses the ball, moves the finger to (x, y) on the screen in a few steps and lets go there. */
    private static void drag(View logo, float x, float y) {
        int[] at = ball().getFloatPosition();
        float startX = at[0] + 10;
        float startY = at[1] + 10;
        touch(logo, MotionEvent.ACTION_DOWN, startX, startY, at);
        for (int i = 1; i <= 4; i++) {
            // Each step covers a quarter of the way in float arithmetic. From (10, 110) to (480,
            // 530), step 1 is (127.5, 215) and step 4 reaches (480, 530).
            touch(logo, MotionEvent.ACTION_MOVE, startX + (x - startX) * i / 4, startY + (y - startY) * i / 4, at);
            idle();
        }
        touch(logo, MotionEvent.ACTION_UP, x, y, at);
        idle();
    }

    /** A touch at (rawX, rawY) on the screen, delivered to a view whose window sits at window. */
    private static void touch(View view, int action, float rawX, float rawY, int[] window) {
        long now = SystemClock.uptimeMillis();
        // obtain sets both the raw and the local coordinates to the screen point. offsetLocation
        // then shifts only the local ones by the window origin, so a window at (0, 100) and a
        // touch at (10, 110) give local (10, 10) with raw (10, 110).
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(-window[0], -window[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The menu pages as laid out on the screen (pages of the ViewPager, in page order). */
    private static List<GridView> grids(FloatDialog menu) {
        // The pager's children get their left edges from this layout. Sorting on those edges puts
        // the grids in page order whatever order the pager added them in.
        layOut(menu.getContentView().getRootView());
        ViewPager pager = (ViewPager) find(menu.getContentView(), "sdk_float_dialog_viewpage");
        List<GridView> grids = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            grids.add((GridView) pager.getChildAt(i));
        }
        grids.sort((a, b) -> Integer.compare(a.getLeft(), b.getLeft()));
        return grids;
    }

    /** The titles of the items shown in the menu, page by page. */
    private static List<String> titles(FloatDialog menu) {
        List<String> titles = new ArrayList<>();
        for (GridView grid : grids(menu)) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // A fresh cell from the adapter gives each item's title even on a page that is not
                // current or not drawn.
                View cell = grid.getAdapter().getView(i, null, grid);
                titles.add(textIn(cell));
            }
        }
        return titles;
    }

    private static void clickItem(FloatDialog menu, String title) {
        ViewPager pager = (ViewPager) find(menu.getContentView(), "sdk_float_dialog_viewpage");
        List<GridView> grids = grids(menu);
        for (int page = 0; page < grids.size(); page++) {
            GridView grid = grids.get(page);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (title.equals(textIn(grid.getAdapter().getView(i, null, grid)))) {
                    // Moving without a smooth scroll makes the page current at once, before the
                    // click is delivered to its grid.
                    pager.setCurrentItem(page, false);
                    // performItemClick passes the position and the adapter's id to the grid's item
                    // click listener, as a real tap on that cell would.
                    grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Searches depth first and returns the first TextView's text, or null when there is none below
     * view.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void layOut(View root) {
        // AT_MOST with the screen size lets the view take its own size up to the full screen. It
        // is then placed at (0, 0).
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** Draws the game's window and the windows on it (the ball, the menu) at their places, bottom first, into a PNG. */
    private void screenshot(File png) throws Exception {
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        // WindowManagerGlobal holds every window added in the process. Its mViews and mParams
        // lists run in parallel, in the order the windows were added, so bottom windows come
        // first.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> views = field(global, "mViews");
        List<WindowManager.LayoutParams> params = field(global, "mParams");
        View gameWindow = game.getWindow().getDecorView();
        for (int i = 0; i < views.size(); i++) {
            View root = views.get(i);
            // Draws the game's decor view and only the windows whose token is the game window's
            // token, such as the ball and the menu.
            if (root != gameWindow && params.get(i).token != gameWindow.getWindowToken()) {
                continue;
            }
            // A window that has never been laid out has zero width and would draw nothing, so it
            // is laid out here first.
            if (root.getWidth() == 0) {
                layOut(root);
            }
            canvas.save();
            // Each window is drawn at its x and y from the layout params, the offset the window
            // manager holds for it.
            canvas.translate(params.get(i).x, params.get(i).y);
            root.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only on the owner's exact class. The result is cast unchecked to
        // whatever type the caller expects.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
