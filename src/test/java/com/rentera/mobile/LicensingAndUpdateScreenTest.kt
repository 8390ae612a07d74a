/*
 * Runs the Licensing dialog and Check for Updates against a local StandInServer. The app is
 * pointed at the server through the system properties epc.freemiusApiBaseUrl and
 * epc.updateInfoUrl. Each test sets its property before the action that reads it. stopServer
 * closes the server and clears both properties, so no test inherits another test's endpoint.
 */
package com.rentera.mobile

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.rentera.mobile.stubs.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.PhotoCaptionUtils

/** The Licensing dialog and Check for Updates, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LicensingAndUpdateScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Created with each test instance and closed in stopServer.
     */
    private val server = StandInServer(0, null)

    @After
    fun stopServer() {
        server.close()
        System.clearProperty("epc.freemiusApiBaseUrl")
        System.clearProperty("epc.updateInfoUrl")
    }

    @Test
    fun activateEndsInTheServiceRefusalAndTheLicenseStaysInactive() {
        // Set before Licensing is opened, so the activation request goes to this server.
        System.setProperty("epc.freemiusApiBaseUrl", server.baseUrl() + "/v1")
        rule.dismissStartDialogs()
        rule.openMenuEntry("Licensing")
        rule.onNodeWithText("License key").performTextInput("KEY-1234")
        rule.onNodeWithText("Activate").performClick()
        val refusal = "The stand-in license service refuses every request."
        // The refusal text must appear on two nodes. waitUntil polls for up to 10 seconds because
        // the answer arrives asynchronously.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(refusal).fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("No license key is saved.").assertCountEquals(1)
        // A refused activation must not store the key, so the saved license state keeps an empty
        // key.
        assertEquals("", PhotoCaptionUtils.loadLicenseState(rule.activity).licenseKey)
    }

    @Test
    fun checkForUpdatesOffersTheDownloadOfANewerVersion() {
        // The update document offers versionCode 99, high enough to count as newer, so the app
        // offers a download.
        server.setUpdateDocument("""{"versionCode": 99, "versionName": "9.9.0", "downloadUrl": "https://app-site.example/get", "message": "New"}""")
        System.setProperty("epc.updateInfoUrl", server.baseUrl() + StandInServer.UPDATE_PATH)
        rule.dismissStartDialogs()
        rule.openMenuEntry("Check for Updates")
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Download Update").fetchSemanticsNodes().isNotEmpty() }
        // The offer dialog shows both choices.
        rule.onNodeWithText("Later").assertExists()
    }
}
