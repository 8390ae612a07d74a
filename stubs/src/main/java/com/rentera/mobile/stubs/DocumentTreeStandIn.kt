// Stand-in for Android's external-storage documents provider (authority
// "com.android.externalstorage.documents"), which stands behind a folder the user picks with the
// system folder picker. Under Robolectric nothing does: this provider creates and opens documents as
// files under <files dir>/Documents/<volume>/<path>, so a document id "primary:Pictures/Trip" is the
// folder Documents/primary/Pictures/Trip. The tests and the start register it.
package com.rentera.mobile.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import java.io.File
import java.io.FileNotFoundException

class DocumentTreeStandIn : ContentProvider() {
    val root: File get() = File(context!!.filesDir, "Documents")

    private fun fileOf(documentId: String): File = File(root, documentId.replaceFirst(':', '/'))

    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "android:createDocument" || extras == null) return super.call(method, arg, extras)
        @Suppress("DEPRECATION")
        val parent = extras.getParcelable<Uri>(DocumentsContract.EXTRA_URI) ?: return null
        val parentId = DocumentsContract.getDocumentId(parent)
        val name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME) ?: return null
        val folder = fileOf(parentId).apply { mkdirs() }
        // A name already taken makes this stub answer null, where the system's external-storage
        // provider creates a unique name such as "x (1).jpg".
        if (!File(folder, name).createNewFile()) return null
        val documentId = parentId.trimEnd('/') + (if (parentId.endsWith(":")) "" else "/") + name
        val tree = DocumentsContract.buildTreeDocumentUri(parent.authority, DocumentsContract.getTreeDocumentId(parent))
        return Bundle().apply { putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(tree, documentId)) }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = fileOf(DocumentsContract.getDocumentId(uri))
        if (!file.isFile) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        if (fileOf(DocumentsContract.getDocumentId(uri)).delete()) 1 else 0

    /**
     * Every document, folders included, is reported as image/jpeg here; the system provider
     * reports folders as vnd.android.document/directory.
     */
    override fun getType(uri: Uri): String = "image/jpeg"

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor = MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
