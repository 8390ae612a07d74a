/*
 * On creation, turns on edge-to-edge drawing, then sets the Compose content to EpcMobileApp inside
 * RenteRaMobileTheme.
 */
package com.rentera.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.rentera.mobile.ui.theme.RenteRaMobileTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            RenteRaMobileTheme {
                // `this` here is the MainActivity instance itself.
                EpcMobileApp(this)
            }
        }
    }
}
