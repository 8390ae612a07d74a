/*
 * Builds the fields of a notification action from a title and a pending intent, using a fixed
 * drawable as the icon and a new empty extras bundle. It works out the icon's type, asking the
 * wrapped platform object when the stored type is -1, and records a resource id only for one type.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import com.rentera.mobile.R;

import java.lang.reflect.InvocationTargetException;

public final class NotificationActionBuilder {
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public IconCompat icon;
    public int iconResource;
    public final boolean showsUserInterface;
    public boolean autoExpand;

    public NotificationActionBuilder(String title, PendingIntent actionIntent) {
        IconCompat icon = IconCompat.a(R.drawable.common_full_open_on_phone);
        Bundle extras = new Bundle();
        this.autoExpand = true;
        this.icon = icon;
        if (icon != null) {
            int type = icon.mType;
            if (type == -1) {
                // Type unknown: ask the wrapped platform icon
                Object iconObject = icon.mObj1;
                // API 28 and above use a helper; older levels call getType by reflection, and any
                // of the three reflection failures logs the error and leaves type at -1.
                if (Build.VERSION.SDK_INT >= 28) {
                    type = IconTypeHelper.getType(iconObject);
                } else {
                    try {
                        type = (Integer) iconObject.getClass().getMethod("getType").invoke(iconObject);
                    } catch (IllegalAccessException e) {
                        Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
                        type = -1;
                    } catch (InvocationTargetException e) {
                        Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
                        type = -1;
                    } catch (NoSuchMethodException e) {
                        Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
                        type = -1;
                    }
                }
            }
            // Only type 2 copies getResId; any other type, including -1 after a failed lookup,
            // leaves iconResource at its default 0.
            if (type == 2) {
                this.iconResource = icon.getResId();
            }
        }
        this.title = CharSequenceUtils.wrap(title);
        this.actionIntent = actionIntent;
        this.extras = extras;
        this.showsUserInterface = true;
        this.autoExpand = true;
    }
}
