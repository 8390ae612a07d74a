/*
 * Drives the licence and update functions end to end over real HTTP inside a Robolectric activity.
 * setUp points the three epc.* service addresses at one in-process server through system
 * properties. tearDown closes that server and clears the properties, so no address carries into
 * the next test. Each test checks both what the app functions return and the raw requests the
 * server recorded, which is how the blank-input test proves nothing was sent.
 */
package com.rentera.mobile

import androidx.activity.ComponentActivity
import com.rentera.mobile.stubs.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.PhotoCaptionUtils
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Activation, deactivation and the update check against the local stand-in server, which refuses
 * every license request and serves the update document it is given.
 */
@RunWith(RobolectricTestRunner::class)
class MobileServicesTest {
    /**
     * Port 0 lets the system choose a free port, read back through baseUrl(). With a null document
     * the update path answers 404 until setUpdateDocument is called. JUnit makes a new instance
     * per test, so each test gets its own server and an empty request log.
     */
    private val standIn = StandInServer(0, null)
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        // The /v1 and /api suffixes become the path prefixes of the app's requests, which is why
        // the recorded activation starts with "POST /v1/products/".
        System.setProperty("epc.freemiusApiBaseUrl", standIn.baseUrl() + "/v1")
        System.setProperty("epc.licenseApiBaseUrl", standIn.baseUrl() + "/api")
        System.setProperty("epc.updateInfoUrl", standIn.baseUrl() + StandInServer.UPDATE_PATH)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        standIn.close()
        listOf("epc.freemiusApiBaseUrl", "epc.licenseApiBaseUrl", "epc.updateInfoUrl").forEach(System::clearProperty)
    }

    @Test
    fun refusedActivationAndDeactivationKeepTheStoredLicenseAndShowTheRefusal() {
        // Built from the same status and body the server sends, through the app's own error
        // parsing, so the expected text is not copied here.
        val refusal = FreemiusHttpResponse(StandInServer.REFUSAL_STATUS, StandInServer.REFUSAL_BODY).errorMessage()
        // The uid is the device's stored uid, so the activation request can be checked for it
        // below.
        val stored = MobileLicenseInfo(
            kind = MobileLicenseKind.Temporary,
            uid = PhotoCaptionUtils.getOrCreateLicenseUid(activity),
            licenseKey = "sk_stored",
            installId = "4242",
            planName = "Pro"
        )
        PhotoCaptionUtils.storeLicense(activity, stored)

        // The spaces must be trimmed before sending, since the request is checked for "sk_new"
        // exactly.
        val activation = activateFreemiusLicense(activity, "  sk_new  ")
        assertEquals(refusal, activation.message)
        // A refused activation hands back the previously stored licence rather than a blank one,
        // and storage keeps it.
        assertEquals(listOf("sk_stored", "4242", "Pro"), activation.info.let { listOf(it.licenseKey, it.installId, it.planName) })
        assertEquals("sk_stored", PhotoCaptionUtils.loadLicenseState(activity).licenseKey)

        val deactivation = deactivateFreemiusLicense(activity, stored)
        assertEquals(refusal, deactivation.message)
        assertEquals(stored, deactivation.info)
        assertEquals("sk_stored", PhotoCaptionUtils.loadLicenseState(activity).licenseKey)

        // Destructuring takes the first two requests in arrival order, activation then
        // deactivation, and throws if fewer were recorded.
        val (activate, deactivate) = standIn.requests()
        assertTrue(activate, activate.startsWith("POST /v1/products/39389/licenses/activate.json "))
        assertTrue(activate, activate.contains("\"license_key\":\"sk_new\"") && activate.contains(stored.uid))
        assertTrue(deactivate, deactivate.startsWith("POST /v1/products/39389/licenses/deactivate.json "))
        // install_id is sent as a JSON number, although the licence holds it as the string "4242".
        assertTrue(deactivate, deactivate.contains("\"install_id\":4242") && deactivate.contains("\"license_key\":\"sk_stored\""))
    }

    @Test
    fun blankKeyAndMissingInstallSendNothing() {
        assertEquals("Enter a license key to activate.", activateFreemiusLicense(activity, "   ").message)
        val keyWithoutInstall = MobileLicenseInfo(licenseKey = "sk_only")
        val deactivation = deactivateFreemiusLicense(activity, keyWithoutInstall)
        assertEquals("No activated license is saved on this device.", deactivation.message)
        assertEquals(keyWithoutInstall, deactivation.info)
        // An empty log proves that neither the blank key nor the key without an install id reached
        // the server.
        assertEquals(emptyList<String>(), standIn.requests())
    }

    @Test
    fun updateCheckOffersOnlyANewerVersionAndReportsAnUnreachableSite() = runBlocking {
        standIn.setUpdateDocument(updateDocument(BuildConfig.VERSION_CODE + 1, "0.3.1"))
        val newer = checkForMobileAppUpdate(activity)
        assertTrue(newer.updateAvailable)
        assertTrue(newer.message, newer.message.contains("0.3.1") && newer.message.contains("Faster saving."))
        assertEquals("https://app-site.example/download", newer.downloadUrl)

        // An equal version code gives no update, so only a strictly higher code counts as newer.
        standIn.setUpdateDocument(updateDocument(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME))
        val same = checkForMobileAppUpdate(activity)
        assertFalse(same.updateAvailable)
        assertNull(same.downloadUrl)

        // Binding port 0 and closing the socket at once yields a loopback port with nothing
        // listening, so the check meets a refused connection.
        val unusedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty("epc.updateInfoUrl", "http://127.0.0.1:$unusedPort${StandInServer.UPDATE_PATH}")
        val unreachable = checkForMobileAppUpdate(activity)
        assertFalse(unreachable.updateAvailable)
        assertEquals("Update Check Failed", unreachable.title)
    }

    private fun updateDocument(versionCode: Int, versionName: String) =
        """{"versionCode":$versionCode,"versionName":"$versionName","downloadUrl":"https://app-site.example/download","message":"Faster saving."}"""
}
