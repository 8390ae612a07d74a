// The start command's host (README "Start"): Robolectric stands in for the Android device. It starts
// the stand-in server for the licence services and the update information, registers the MediaStore
// and document-tree stand-ins, launches MainActivity as a launcher would, and saves a picture of the
// first screen, with any dialog it opens, to target/start-screen.png.
// Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.rentera.mobile.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.test.core.app.ActivityScenario
import com.rentera.mobile.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val updateDocument = System.getProperty("epc.updateDocument")?.let { File(it).readText() }
        StandInServer(0, updateDocument).use { server ->
            System.setProperty("epc.freemiusApiBaseUrl", server.baseUrl() + "/v1")
            System.setProperty("epc.licenseApiBaseUrl", server.baseUrl() + "/api")
            System.setProperty("epc.updateInfoUrl", server.baseUrl() + StandInServer.UPDATE_PATH)
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
            Robolectric.setupContentProvider(DocumentTreeStandIn::class.java, "com.android.externalstorage.documents")
            ActivityScenario.launch(MainActivity::class.java).use {
                shadowOf(Looper.getMainLooper()).idle()
                val windows = WindowManagerGlobal.getInstance().windowViews
                val screen = Bitmap.createBitmap(windows[0].width, windows[0].height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(screen)
                windows.forEachIndexed { index, view ->
                    // A dialog's window is centred and dims what lies under it.
                    if (index > 0) canvas.drawColor(Color.argb(128, 0, 0, 0))
                    canvas.save()
                    canvas.translate((screen.width - view.width) / 2f, (screen.height - view.height) / 2f)
                    view.draw(canvas)
                    canvas.restore()
                }
                val file = File("target/start-screen.png")
                file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("First screen saved to ${file.absolutePath}")
            }
        }
    }
}
