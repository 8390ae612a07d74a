/*
 * Receives the result of one of two activity-result requests and reports it through two Compose
 * states, with kind choosing the branch. For kind 0 the result is a permission map: location
 * counts as granted when either the fine or the coarse entry is TRUE. first gets whether the
 * location reminder should still show, and second gets a status message. Any other kind treats the
 * result as a folder Uri; the new save location goes into second and a status message into first.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.MutableState;

import com.rentera.mobile.CustomFolderLocation;
import com.rentera.mobile.SaveLocation;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
        switch (this.kind) {
            case 0:
                Map grants = (Map) result;
                // areEqual tolerates null, so a missing or denied entry counts as not granted.
                boolean granted = Intrinsics.areEqual(grants.get("android.permission.ACCESS_FINE_LOCATION"), Boolean.TRUE)
                        || Intrinsics.areEqual(grants.get("android.permission.ACCESS_COARSE_LOCATION"), Boolean.TRUE);
                first.setValue(PhotoCaptionUtils.shouldShowLocationSetupReminder(activity));
                String message;
                if (granted) {
                    message = "Location permission enabled. EPC can add available device location to photos taken inside the app.";
                } else {
                    message = "Location permission was not enabled. You can enable it later from GPS and Location Setup.";
                }

                second.setValue(message);
                return Unit.INSTANCE;
            default:
                Uri uri = (Uri) result;
                // A null Uri leaves the save location untouched and only reports that.
                if (uri == null) {
                    first.setValue("Save folder unchanged.");
                } else {
                    // Keep read and write access to the chosen folder across restarts
                    activity.getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The new location is put in state and also persisted, so later saves use it.
                    SaveLocation location = new CustomFolderLocation(uri.toString());
                    second.setValue(location);
                    PhotoCaptionUtils.saveLocationMode(activity, location);
                    first.setValue("Save folder selected. Future saves will use that folder.");
                }
                return Unit.INSTANCE;
        }
    }
}
