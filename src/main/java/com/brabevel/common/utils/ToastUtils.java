/*
 * Shows toasts through one shared custom Toast, whose view and message TextView are held in static
 * fields, so later calls swap the text instead of building a new toast. Every public method ends
 * in showToast(Context, CharSequence, int) or showToastWithGravity. Both create the shared toast
 * on first use and fall back to a plain platform toast if anything throws. The yOffset overload
 * moves the shared toast and saves its earlier placement in static fields, and the next regular
 * showToast call restores it.
 */
package com.brabevel.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevel.common.R;

/**
 * Toast工具类
 */
public class ToastUtils {

    /**
     * messageView is assigned whenever toast is built, and the reuse branches rely on that
     * pairing.
     */
    private static TextView messageView;
    private static Toast toast;

    /**
     * Placement of the shared toast before the yOffset overload moved it, restored on reuse.
     */
    private static int baseGravity, baseXOffset, baseYOffset;
    /**
     * Stays true while the shared toast sits at a yOffset position, so the base placement is saved
     * once and restored once.
     */
    private static boolean offsetMoved;

    /**
     * 显示短时间的Toast,根据resId来访问文本
     */
    public static void showToast(Context context, int resId) {
        if (context != null) {
            // getText keeps any styling from the string resource.
            showToast(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示一段时间的Toast,根据resId来访问文本
     */
    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            showToast(context, context.getResources().getText(resId), duration);
        }
    }

    /**
     * 显示一段时间的格式化Toast,根据resId来访问文本
     *
     * @param args     String.format args
     */
    public static void showFormattedToast(Context context, int resId,
                                          int duration, Object... args) {
        if (context != null) {
            Resources resources = context.getResources();
            // String.format fills in the arguments using the default locale.
            String text = String.format(resources.getString(resId), args);

            showToast(context, text, duration);
        }
    }

    /**
     * 显示短时间的格式化Toast,根据Resources中的资源来访问文本
     */
    public static void showFormattedToast(Context context, int resourceId,
                                          Object... args) {
        if (context != null) {
            Resources resources = context.getResources();
            String text = String.format(resources.getString(resourceId), args);

            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(Context context, CharSequence text) {
        if (context != null)
            showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, CharSequence text, int length) {
        try {
            if (context != null) {
                // The application context keeps the static toast from holding on to an Activity.
                Context applicationContext = context.getApplicationContext();

                if (toast != null) {
                    // Restores the placement saved by the yOffset overload, so a one-off offset
                    // does not carry over to this message.
                    if (offsetMoved) {
                        toast.setGravity(baseGravity, baseXOffset, baseYOffset);
                        offsetMoved = false;
                    }
                    messageView.setCompoundDrawables(null, null, null, null);
                    messageView.setText(text);
                } else {
                    toast = new Toast(applicationContext);
                    View toastView = LayoutInflater.from(applicationContext)
                            .inflate(R.layout.gz_widget_toast, null);
                    messageView = ((TextView) toastView.findViewById(R.id.tvMsg));
                    messageView.setText(text);
                    toast = new Toast(applicationContext);
                    messageView.setCompoundDrawables(null, null, null, null);
                    // On first creation the toast is centred with the dp20 dimension as its y
                    // offset. Its duration is always LENGTH_SHORT, so length only reaches the
                    // fallback Toast.makeText below.
                    int yOffset = applicationContext.getResources().getDimensionPixelOffset(R.dimen.dp20);
                    toast.setGravity(Gravity.CENTER, 0, yOffset);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastView);
                    toast.show();
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Dropping the shared toast makes the next call rebuild it, and offsetMoved is reset
            // because no placement is left to restore.
            toast = null;
            offsetMoved = false;
            Toast.makeText(context, text, length).show();
        }
    }

    /**
     * gravity takes effect only when this call creates the shared toast. On reuse only the text
     * changes, and the toast keeps its earlier placement, including one set by the yOffset
     * overload.
     */
    public static void showToastWithGravity(Context context, CharSequence text, int length, int gravity) {
        try {
            if (context != null) {
                Context applicationContext = context.getApplicationContext();

                if (toast != null) {
                    messageView.setCompoundDrawables(null, null, null, null);
                    messageView.setText(text);
                } else {
                    toast = new Toast(applicationContext);
                    View toastView = LayoutInflater.from(applicationContext)
                            .inflate(R.layout.gz_widget_toast, null);
                    messageView = ((TextView) toastView.findViewById(R.id.tvMsg));
                    messageView.setText(text);
                    toast = new Toast(applicationContext);
                    messageView.setCompoundDrawables(null, null, null, null);
                    toast.setGravity(gravity, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(toastView);
                    toast.show();
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast = null;
            offsetMoved = false;
            Toast.makeText(context, text, length).show();
        }
    }

    /**
     * 显示一段时间的格式化Toast
     *
     * @param args     String.format args
     */
    public static void showFormattedToast(Context context, String format,
                                          int duration, Object... args) {
        if (context != null) {
            showToast(context, String.format(format, args), duration);
        }
    }

    /**
     * 显示短时间的格式化Toast
     */
    public static void showFormattedToast(Context context, String format,
                                          Object... args) {
        if (context != null) {
            showToast(context, String.format(format, args), Toast.LENGTH_SHORT);
        }
    }

    public static void showShortToast(Context context, CharSequence text) {
        if (context != null) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The shared toast is moved to yOffset below the centre and shown again.
     */
    public static void showToast(Context context, String text, int length, int yOffset) {
        // Calling showToast first restores the base placement and sets the text; the toast is then
        // moved and shown again at the new offset.
        showToast(context, text, length);
        if (toast != null) {
            // Only the first move saves the base placement, so two yOffset calls in a row still
            // restore the original placement rather than the previous offset.
            if (!offsetMoved) {
                baseGravity = toast.getGravity();
                baseXOffset = toast.getXOffset();
                baseYOffset = toast.getYOffset();
                offsetMoved = true;
            }
            toast.setGravity(Gravity.CENTER, 0, yOffset);
            toast.show();
        }
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * LENGTH_LONG changes only the fallback toast; the shared custom toast keeps the short
     * duration set at creation.
     */
    public static void showLong(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }
}
