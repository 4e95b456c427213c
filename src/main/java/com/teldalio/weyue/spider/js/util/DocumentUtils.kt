/*
 * Walks or builds a chain of subdirectories under a DocumentFile root by name, with one findFile
 * per level, and then acts on a file in the last one.
 */
package com.teldalio.weyue.spider.js.util

import androidx.documentfile.provider.DocumentFile

object DocumentUtils {
    fun createFileIfNotExist(root: DocumentFile, fileName: String, vararg subDirs: String): DocumentFile? {
        val lastRoot: DocumentFile? = createFolderIfNotExist(root, *subDirs)
        // Reuses an existing file before creating one with an empty MIME type, and returns null if
        // any directory on the way could not be made.
        return lastRoot?.findFile(fileName)
            ?: lastRoot?.createFile("", fileName)
    }

    fun createFolderIfNotExist(root: DocumentFile, vararg subDirs: String): DocumentFile? {
        return subDirs.fold<String, DocumentFile?>(root) { lastRoot, name ->
            lastRoot?.findFile(name) ?: lastRoot?.createDirectory(name)
        }
    }

    /**
     * Creates any missing subdirectories while looking for the file to delete.
     */
    fun delete(root: DocumentFile, fileName: String, vararg subDirs: String) {
        createFolderIfNotExist(root, *subDirs)?.findFile(fileName)?.delete()
    }

    fun exists(root: DocumentFile, fileName: String, vararg subDirs: String): Boolean {
        return getDirDocument(root, *subDirs)?.findFile(fileName)?.exists() ?: false
    }

    fun getDirDocument(root: DocumentFile, vararg subDirs: String): DocumentFile? {
        // The return inside the inlined fold exits with null at the first missing level, and
        // nothing is created.
        return subDirs.fold(root) { lastRoot, name ->
            lastRoot.findFile(name) ?: return null
        }
    }
}
