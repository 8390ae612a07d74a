/*
 * License categories, where only Temporary makes validity depend on an expiration time.
 */
package com.rentera.mobile

internal enum class MobileLicenseKind {
    None,
    Temporary,
    Lifetime
}
