package unnamed;

import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.MutableState;

import com.rentera.mobile.CustomFolderLocation;
import com.rentera.mobile.SaveLocation;

import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 handles a permission result map: first is the reminder flag and second is the message.
 * Any other kind handles a picked folder Uri: first is the message and second is the save
 * location.
 */
public final class PermissionAndFolderCallback implements Function1<Object, Unit> {
    public final byte kind;
    public final ComponentActivity activity;
    public final MutableState first;
    public final MutableState second;

    public PermissionAndFolderCallback(ComponentActivity activity, MutableState first, MutableState second, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Unit invoke(Object result) {
        boolean granted;
        Unit unit = Unit.INSTANCE;
        MutableState second = this.second;
        MutableState first = this.first;
        ComponentActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                Map grants = (Map) result;
                grants.getClass();

                // Access counts as granted when either fine or coarse maps to Boolean.TRUE.
                // Missing keys or non-Boolean values count as denied.
                check: {
                    Object fineGranted = grants.get("android.permission.ACCESS_FINE_LOCATION");
                    Boolean yes = Boolean.TRUE;
                    if (!Intrinsics.areEqual(fineGranted, yes)) {
                        Object coarseGranted = grants.get("android.permission.ACCESS_COARSE_LOCATION");
                        boolean coarse;
                        if (Intrinsics.areEqual(coarseGranted, yes)) {
                            coarse = true;
                        } else {
                            coarse = false;
                        }

                        if (!coarse) {
                            granted = false;
                            break check;
                        }
                    }

                    granted = true;
                }

                // The reminder flag is refreshed whether or not access was granted.
                PhotoCaptionUtils.updateBooleanFlag(first, PhotoCaptionUtils.shouldShowLocationSetupReminder(activity));
                String message;
                if (granted) {
                    message = "Location permission enabled. EPC can add available device location to photos taken inside the app.";
                } else {
                    message = "Location permission was not enabled. You can enable it later from GPS and Location Setup.";
                }

                second.setValue(message);
                return unit;
            default:
                Uri uri = (Uri) result;
                CustomFolderLocation location;
                // A null Uri leaves the stored location and saved mode as they were.
                if (uri == null) {
                    first.setValue("Save folder unchanged.");
                } else {
                    // Keep read and write access to the chosen folder across restarts
                    activity.getContentResolver().takePersistableUriPermission(uri, 3);
                    // Flag 3 above is read (1) combined with write (2) Uri permission.
                    location = new CustomFolderLocation(Objects.requireNonNull(uri.toString()));
                    second.setValue(location);
                    SaveLocation saveLocation = (SaveLocation) second.getValue();
                    // The value is read back from second rather than from location, so the
                    // persisted mode is whatever second now holds.
                    PhotoCaptionUtils.saveLocationMode(activity, saveLocation);
                    first.setValue("Save folder selected. Future saves will use that folder.");
                }

                return unit;
        }
    }
}
