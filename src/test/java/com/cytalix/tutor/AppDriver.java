package com.cytalix.tutor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.service.MP3PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user goes: starts screens with the intents their callers send, lets the main
 * looper run while answers from the server arrive, follows the screens that a screen starts, and reads what
 * they show.
 */
public final class AppDriver
{
    /**
     * Runs the main looper until the condition holds; fails after the timeout (30 s at least, as a loaded
     * machine answers slowly). The looper's clock moves on with real time, so delayed posts come due as they
     * would on a device.
     */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception
    {
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 30000);
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, and its clock, for the given real time. */
    public static void run(long ms) throws Exception
    {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        bindServices();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    private static Application boundFor;

    /** Robolectric answers bindService with no binder unless told which service to bind: the app's player. */
    private static void bindServices()
    {
        Application app = RuntimeEnvironment.getApplication();
        if (boundFor != app)
        {
            Intent intent = new Intent(app, MP3PlayerService.class);
            MP3PlayerService service = Robolectric.setupService(MP3PlayerService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MP3PlayerService.class), service.onBind(intent));
            boundFor = app;
        }
    }

    /** Opens the next screen the app started, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity openNext() throws Exception
    {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null)
        {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(type, next);
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first shown view under root whose text is the given text (a TextView or a button), or null. */
    public static View findByText(View root, String text)
    {
        if (root.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
        {
            return root;
        }
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                View found = findByText(group.getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with the given text on the activity's screen; fails when there is none. */
    public static void clickText(Activity activity, String text)
    {
        View view = findByText(activity.getWindow().getDecorView(), text);
        if (view == null)
        {
            throw new AssertionError("no view shows \"" + text + "\"; the screen shows " + texts(activity.getWindow().getDecorView()));
        }
        view.performClick();
    }

    /** The text of the last toast shown (a plain one, or the first text of a toast with its own view), or null. */
    public static String lastToast()
    {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && !texts(toast.getView()).isEmpty())
        {
            return texts(toast.getView()).get(0);
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Drags a finger over a view by dy pixels (down when positive), as a pull on a refresh layout:
     * pressed at the middle, moved past the touch slop, then on by dy, and lifted.
     */
    public static void pull(View view, int dy)
    {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int step = dy > 0 ? 40 : -40;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x, y + step, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, x, y + step + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, x, y + step + dy, 0));
    }

    /** The first shown view under root of the given type, or null. */
    public static <T extends View> T find(View root, Class<T> type)
    {
        if (root.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (type.isInstance(root))
        {
            return type.cast(root);
        }
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scrolls the list inside a pull-to-refresh layout to its end and drags upwards on the layout, as a user
     * does to load the next page.
     */
    public static void pullUp(View refreshLayout) throws Exception
    {
        android.support.v7.widget.RecyclerView list = find(refreshLayout, android.support.v7.widget.RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        float x = refreshLayout.getWidth() / 2f;
        float y = refreshLayout.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, y - 200, 0));
        refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** The shown row of a list whose texts include the given text, or null. */
    public static View rowShowing(android.support.v7.widget.RecyclerView list, String text)
    {
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (texts(list.getChildAt(i)).toString().contains(text))
            {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would: the click goes to the text's view or its nearest clickable parent (a list row). */
    public static void tapText(Activity activity, String text)
    {
        View view = findByText(activity.getWindow().getDecorView(), text);
        if (view == null)
        {
            throw new AssertionError("no view shows \"" + text + "\"; the screen shows " + texts(activity.getWindow().getDecorView()));
        }
        while (!view.isClickable() && view.getParent() instanceof View)
        {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The intent with which WeChat hands its answer to one of the app's wxapi entry screens: the answer's bundle
     * plus the token and checksum that the served WeChat SDK's handleIntent checks.
     */
    public static Intent weChatAnswer(Class<? extends Activity> entry, com.tencent.mm.opensdk.modelbase.BaseResp resp)
    {
        android.os.Bundle extras = new android.os.Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    /** Drags a finger from the middle of the view by dy pixels (down when positive) and lifts it. */
    public static void drag(View view, float dy) throws Exception
    {
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
        {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 110, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at an adapter position of a list, scrolled into view. */
    public static View row(android.support.v7.widget.RecyclerView list, int position)
    {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    public static void deliverResult(Activity caller, Activity screen)
    {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps the view with the given text in the dialog shown last; fails when no dialog shows. */
    public static void clickInDialog(String text)
    {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
        {
            throw new AssertionError("no dialog shows");
        }
        View view = findByText(dialog.getWindow().getDecorView(), text);
        if (view == null)
        {
            throw new AssertionError("the dialog shows no \"" + text + "\" but " + texts(dialog.getWindow().getDecorView()));
        }
        view.performClick();
    }

    /** The view with the given id under root, as the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id)
    {
        return (T) root.findViewById(id);
    }

    /** The text that the text view (or button, or field) with the given id shows. */
    public static String textOf(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the text into the field with the given id, replacing what it held. */
    public static void typeInto(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Back on a screen after the screen it started has finished, as the system does: the caller gets the result
     * and resumes, then the finished screen is destroyed.
     */
    public static void returnTo(Activity caller, Activity screen)
    {
        deliverResult(caller, screen);
        android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnResume(caller);
        instrumentation.callActivityOnDestroy(screen);
    }

    /** Taps the row of a ListView (or other AdapterView) that shows the text, as a finger does: the list's item click. */
    public static void tapListRow(Activity activity, String text)
    {
        View view = findByText(activity.getWindow().getDecorView(), text);
        if (view == null)
        {
            throw new AssertionError("no row shows \"" + text + "\"; the screen shows " + texts(activity.getWindow().getDecorView()));
        }
        while (!(view.getParent() instanceof android.widget.AdapterView))
        {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }
}
