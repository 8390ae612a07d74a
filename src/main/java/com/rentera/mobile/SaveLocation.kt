/*
 * A sealed hierarchy, so a when over SaveLocation covers every case. MainScreen builds one from
 * saved preferences.
 */
package com.rentera.mobile

/**
 * Where captioned copies are saved: the Pictures folder, a subfolder of the camera folder, or a
 * folder tree the user chose (kept as its tree URI string).
 */
sealed class SaveLocation

object DefaultSaveLocation : SaveLocation()

object CameraFolderLocation : SaveLocation()

class CustomFolderLocation(val treeUri: String) : SaveLocation()
