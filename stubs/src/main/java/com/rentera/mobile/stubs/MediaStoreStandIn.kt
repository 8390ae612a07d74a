// Stand-in for Android's MediaStore images table (authority "media"). On a device the system's media
// provider stores what the app inserts; under Robolectric nothing stands behind it. This provider keeps
// each inserted row as a file under <files dir>/MediaStore/<relative_path>/<display name>. The tests and
// the start register it (Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")).
package com.rentera.mobile.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

class MediaStoreStandIn : ContentProvider() {
    private val files = mutableMapOf<Long, File>()
    private var nextId = 1L

    val root: File get() = File(context!!.filesDir, "MediaStore")

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val name = values?.getAsString("_display_name") ?: return null
        val folder = File(root, values.getAsString("relative_path") ?: "Pictures")
        folder.mkdirs()
        val file = File(folder, name)
        if (!file.createNewFile()) return null
        val id = nextId++
        files[id] = file
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * Only reports 1 for a known id and keeps none of the values, where MediaStore writes them
     * into the row.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        if (files.containsKey(ContentUris.parseId(uri))) 1 else 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        if (files.remove(ContentUris.parseId(uri))?.delete() == true) 1 else 0

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor = MatrixCursor(arrayOf("_id"))

    override fun getType(uri: Uri): String = "image/jpeg"

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = files[ContentUris.parseId(uri)] ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }
}
