/*
 * Exercises the two GPS flows of MainActivity: granting media-location access after a photo is
 * loaded, and the start-up location reminder. Permission answers are faked with Robolectric
 * shadows. The test grants the permission on the application shadow, then calls
 * onRequestPermissionsResult on the UI thread with the request code the activity last asked with.
 */
package com.rentera.mobile

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** GPS Metadata Access and GPS and Location Setup, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GpsSetupScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun allowGrantedReadsTheLoadedPhotosGpsAgain() {
        rule.dismissStartDialogs()
        rule.choosePhoto(writeTestJpeg(rule.activity))
        // Without ACCESS_MEDIA_LOCATION the app reports that it may not read the GPS tags, rather
        // than calling them absent.
        rule.onNodeWithText("GPS metadata: Missing permission to read").assertExists()
        rule.openMenuEntry("Enable GPS Metadata Access")
        rule.onNodeWithText("Allow").performClick()
        // The captured request supplies the code and permission list that the activity's callback
        // is handed.
        val request = shadowOf(rule.activity).lastRequestedPermission
        // The permission is granted before the callback runs, so the app's permission state
        // matches the GRANTED result delivered next.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // The photo already loaded is read again, so its GPS line changes without choosing the
        // photo anew.
        rule.onNodeWithText("GPS metadata: Present").assertExists()
        rule.onNodeWithText("GPS metadata access enabled.").assertExists()
    }

    @Test
    fun theReminderShowsAtStartWhileLocationIsMissingAndNotAfterNotNow() {
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)
        // Recreating reruns the start-up checks with media location already granted, which leaves
        // only the location reminder to show.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("GPS and Location Setup").assertExists()
        rule.onNodeWithText("Location permission is not granted", substring = true).assertExists()
        rule.onNodeWithText("Not Now").performClick()
        // After Not Now, a second recreate goes straight to the main screen, so that choice
        // outlives the activity instance.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Choose Photo").assertExists()
        rule.onNodeWithText("GPS and Location Setup").assertDoesNotExist()
    }
}
