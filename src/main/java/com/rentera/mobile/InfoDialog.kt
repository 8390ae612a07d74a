/*
 * Enumerates five info dialog kinds, one constant per dialog.
 */
package com.rentera.mobile

internal enum class InfoDialog {
    Instructions,
    About,
    WindowsDesktop,
    Privacy,
    TransferToDesktop,
}
