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
     * would on a device. A condition that throws (a view it reads is not there yet) is asked again; at the
     * timeout its last exception is thrown.
     */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception
    {
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 30000);
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RuntimeException notYet = null;
            try
            {
                if (condition.call())
                {
                    return;
                }
            }
            catch (RuntimeException e)
            {
                notYet = e;
            }
            if (System.currentTimeMillis() > end)
            {
                if (notYet != null)
                {
                    throw notYet;
                }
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
        T activity = controller.setup().get();
        controllers.put(activity, controller);
        return activity;
    }

    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.WeakHashMap<>();

    /** Closes a screen opened with open, as the system does when the user leaves it: paused, stopped and destroyed. */
    public static void close(Activity activity)
    {
        controllers.remove(activity).pause().stop().destroy();
    }

    private static Application boundFor;

    /** Robolectric answers bindService with no binder unless told which service to bind: the app's player. */
    private static void bindServices()
    {
        Application app = RuntimeEnvironment.getApplication();
        if (boundFor != app)
        {
            Intent intent = new Intent(app, MP3PlayerService.class);
            player = Robolectric.setupService(MP3PlayerService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MP3PlayerService.class), player.onBind(intent));
            boundFor = app;
        }
    }

    private static MP3PlayerService player;

    /** The player service that the screens bind, to read its state (MP3PlayerService.STATE_...). */
    public static MP3PlayerService player()
    {
        return player;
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

    /** Scrolls the list inside a pull-to-refresh layout to its end, lets the layout settle and pulls up, as a user does to load the next page. */
    public static void pullUp(View refreshLayout) throws Exception
    {
        android.support.v7.widget.RecyclerView list = find(refreshLayout, android.support.v7.widget.RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pull(refreshLayout, -200);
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

    /** Waits until the screen shows a view whose whole text is the given text. */
    public static void waitForText(Activity activity, String text) throws Exception
    {
        waitFor(() -> findByText(activity.getWindow().getDecorView(), text) != null, 5000);
    }

    /** Types the text into the field with the given id, replacing what it held. */
    public static void typeInto(Activity activity, int id, String text)
    {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Goes back to the screen that started a finished one for a result, as Android does: the caller pauses,
     * receives the result and resumes (which also ends a shared-element exit that held its layout), and the
     * finished screen is destroyed.
     */
    public static void returnTo(Activity caller, Activity finished) throws Exception
    {
        android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(caller);
        deliverResult(caller, finished);
        instrumentation.callActivityOnResume(caller);
        instrumentation.callActivityOnDestroy(finished);
        run(100);
    }

    /** The list (R.id.recycler_view) of the screen's fragment of the given type, or null. */
    public static android.support.v7.widget.RecyclerView listOf(Activity screen, Class<?> fragmentType)
    {
        for (android.support.v4.app.Fragment fragment : ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().getFragments())
        {
            if (fragmentType.isInstance(fragment))
            {
                return (android.support.v7.widget.RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** The view of the screen's added fragment of the given class (a tab's page), or null. */
    public static View fragmentView(Activity activity, Class<?> type)
    {
        for (android.support.v4.app.Fragment fragment : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments())
        {
            if (type.isInstance(fragment))
            {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Whether the image view shows a picture that Glide loaded (fading in, or from its cache), not a placeholder. */
    public static boolean showsLoadedImage(android.widget.ImageView view)
    {
        android.graphics.drawable.Drawable drawable = view.getDrawable();
        return drawable instanceof android.graphics.drawable.TransitionDrawable
                || drawable instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable;
    }

    /** Taps the entry with the given text in the list of the dialog shown last (a menu such as camera / album). */
    public static void clickDialogEntry(String text)
    {
        android.widget.ListView list = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.ListView.class);
        for (int i = 0; i < list.getCount(); i++)
        {
            if (text.equals(String.valueOf(list.getItemAtPosition(i))))
            {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no entry \"" + text + "\"");
    }

    /**
     * Plays the gallery's part: answers the picture request the screen started last with a copy of the given
     * picture file, as a picked file.
     */
    public static void answerPicture(Activity activity, File picture) throws Exception
    {
        File copy = File.createTempFile("picked", picture.getName(), activity.getCacheDir());
        java.nio.file.Files.copy(picture.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(copy)));
    }

    /** Waits until the app has no request to the server running, then delivers the answers on the main looper. */
    public static void waitForAnswers(long timeoutMs) throws Exception
    {
        okhttp3.Dispatcher dispatcher = com.lzy.okhttputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0, timeoutMs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the requests and picture loads a test started come in before it ends, so that none of their answers
     * lays out a screen of this test while Robolectric sets up the next one.
     */
    public static void settle() throws Exception
    {
        waitForAnswers(5000);
        run(300);
    }

    /** Taps the link (clickable span) of the shown text view under root whose text contains the given text. */
    public static void clickLink(View root, String text)
    {
        if (!tapLink(root, text))
        {
            throw new AssertionError("no link \"" + text + "\" under " + texts(root));
        }
    }

    private static boolean tapLink(View view, String text)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned
                && ((TextView) view).getText().toString().contains(text))
        {
            android.text.Spanned spanned = (android.text.Spanned) ((TextView) view).getText();
            android.text.style.ClickableSpan[] links = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
            if (links.length > 0)
            {
                links[0].onClick(view);
                return true;
            }
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                if (tapLink(((ViewGroup) view).getChildAt(i), text))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the service of the given type that the app started last (Robolectric only records a start), as the system would. */
    public static <T extends android.app.Service> T runStartedService(Class<T> type)
    {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
        {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()))
            {
                intent = next;
            }
        }
        if (intent == null)
        {
            throw new AssertionError("the app started no " + type.getSimpleName());
        }
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Swipes a finger across the middle of the view by dx pixels (to the right when positive) and lifts it. */
    public static void swipe(View view, float dx)
    {
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
        {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 110, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Puts WeChat on the device the way the served WeChat SDK looks for it: its package, signed with the
     * certificate that the SDK checks (read from the SDK's class), naming its pay screen. Requests sent through an
     * API that checks WeChat's signature (pay) then go to it.
     */
    public static void installWeChat()
    {
        java.util.Scanner sdk = new java.util.Scanner(com.tencent.mm.opensdk.openapi.WXAPIFactory.class
                .getResourceAsStream("WXApiImplComm.class"), "ISO-8859-1").useDelimiter("\\A");
        java.util.regex.Matcher cert = java.util.regex.Pattern.compile("308202[0-9a-f]{1000,}").matcher(sdk.next());
        cert.find();
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(cert.group())};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * The camera of a scanner view (BGAQRCode's QRCodeView) sees a QR code of the text: one preview frame, its
     * luminance plane white with the code's modules black in the middle.
     */
    public static void showQrCode(View scanner, String text) throws Exception
    {
        java.lang.reflect.Field field = cn.bingoogolapple.qrcode.core.QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) field.get(scanner);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 2 / 3;
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++)
        {
            for (int x = 0; x < side; x++)
            {
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** A content provider of the phone that tests only read from. */
    public abstract static class ReadOnlyProvider extends android.content.ContentProvider
    {
        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri)
        {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }

    /** The phone's gallery: the pictures a test puts in it with putInGallery. */
    public static class Gallery extends ReadOnlyProvider
    {
        static android.database.MatrixCursor pictures;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder)
        {
            pictures.moveToPosition(-1);
            return pictures;
        }
    }

    /** Fills the phone's gallery with copies of the stand-in server's picture files of the given names. */
    public static void putInGallery(String... names) throws Exception
    {
        Gallery.pictures = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media._ID,
                android.provider.MediaStore.Images.Media.DISPLAY_NAME, android.provider.MediaStore.Images.Media.DATA});
        for (int i = 0; i < names.length; i++)
        {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), names[i]);
            java.nio.file.Files.copy(new File("stubs/server/files/" + names[i]).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Gallery.pictures.addRow(new Object[]{i + 1, names[i], file.getPath()});
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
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

    /** Puts contacts (each with "name" and "phoneNumber", as the seed's "phoneContacts") in the phone's address book. */
    public static void addPhoneContacts(List<com.alibaba.fastjson.JSONObject> contacts)
    {
        android.content.ContentProvider provider = new ReadOnlyProvider()
        {
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order)
            {
                boolean phones = uri.toString().startsWith(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(phones
                        ? new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID, android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER}
                        : new String[]{android.provider.ContactsContract.Contacts._ID, android.provider.ContactsContract.Contacts.DISPLAY_NAME});
                for (int i = 0; i < contacts.size(); i++)
                {
                    String id = String.valueOf(i + 1);
                    if (!phones)
                    {
                        cursor.addRow(new Object[]{id, contacts.get(i).getString("name")});
                    }
                    else if (selection == null || selection.replace(" ", "").endsWith("=" + id))
                    {
                        cursor.addRow(new Object[]{id, contacts.get(i).getString("phoneNumber")});
                    }
                }
                return cursor;
            }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, provider);
    }
}
