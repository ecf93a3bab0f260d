/*
 * Lists and opens the app's own document files for the system file picker. queryRoots offers a
 * single root; queryChildDocuments walks the internal and external files folders recursively and
 * adds a row, keyed by absolute path, for each file whose name ends in one of the app's kind
 * suffixes. queryDocument and openDocument turn an id back into a file through toFile, which
 * accepts only such files inside those folders. Every query reads the DocumentInfo that onCreate
 * stores, so onCreate has to run before any of them.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.FileNames;

/**
 * The app's documents for the system's file picker: one root whose children are the files under the
 * app's storage whose kinds the app names (getDocumentInfo), opened for reading. A document's id is
 * its path.
 */
public abstract class AbsDocumentProvider extends DocumentsProvider {

    /**
     * The root's id and its document id are the same; any other document id is read as a file
     * path.
     */
    private static final String ROOT = "root";
    private static final String[] ROOT_COLUMNS = {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_TITLE, Root.COLUMN_ICON, Root.COLUMN_FLAGS};
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS,
            Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    /** The app's package name, the root's icon and the kind codes (FileNames.extensionFor) of its documents. */
    public static class DocumentInfo {
        public String APP_PACKAGE_NAME;
        public int APP_ICON_RES;
        public int[] APP_DOC_SUFFIX;
    }

    public abstract DocumentInfo getDocumentInfo();

    private DocumentInfo info;

    @Override
    public boolean onCreate() {
        // queryRoots, queryChildDocuments and kindSuffix all read info, so a null result here
        // makes each of them fail.
        info = getDocumentInfo();
        return true;
    }

    private String title() {
        Context context = getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : ROOT_COLUMNS);
        cursor.newRow().add(Root.COLUMN_ROOT_ID, ROOT).add(Root.COLUMN_DOCUMENT_ID, ROOT)
                .add(Root.COLUMN_TITLE, title()).add(Root.COLUMN_ICON, info.APP_ICON_RES)
                .add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY);
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        if (ROOT.equals(documentId)) {
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, ROOT).add(Document.COLUMN_DISPLAY_NAME, title())
                    .add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
        } else {
            // toFile throws FileNotFoundException for an id outside the app's storage or of
            // another kind, so no row is produced for it.
            addRow(cursor, toFile(documentId));
        }
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        // Only the root has children; files in subfolders are listed directly under it, because
        // addDocuments recurses.
        if (!ROOT.equals(parentDocumentId)) {
            throw new FileNotFoundException(parentDocumentId);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        Context context = getContext();
        addDocuments(cursor, context.getFilesDir());
        File external = context.getExternalFilesDir(null);
        // The external folder is missing when getExternalFilesDir returns null; it is also skipped
        // when it equals the internal one, so no file is listed twice.
        if (external != null && !external.equals(context.getFilesDir())) {
            addDocuments(cursor, external);
        }
        // The change-notification authority is the package name plus ".documents".
        cursor.setNotificationUri(context.getContentResolver(), DocumentsContract.buildChildDocumentsUri(
                info.APP_PACKAGE_NAME + ".documents", ROOT));
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        // read only, whatever mode is asked for
        return ParcelFileDescriptor.open(toFile(documentId), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** Adds the documents in dir and its subfolders. */
    private void addDocuments(MatrixCursor cursor, File dir) {
        // listFiles returns null for a folder that can't be read, which is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addDocuments(cursor, file);
            } else if (kindSuffix(file.getName()) != null) {
                addRow(cursor, file);
            }
        }
    }

    private void addRow(MatrixCursor cursor, File file) {
        // Both callers have already checked that kindSuffix is not null. MimeTypeMap takes an
        // extension without its first character (the dot), and an unknown type falls back to
        // application/octet-stream.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(kindSuffix(file.getName()).substring(1));
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, file.getAbsolutePath())
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, type != null ? type : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, 0).add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    /** The suffix of the app's document kind the name ends with, or null. */
    private String kindSuffix(String name) {
        // The first kind in array order whose suffix matches wins. Only the file name is
        // lowercased, not the suffix. An empty suffix is skipped because every name would end with
        // it.
        for (int kind : info.APP_DOC_SUFFIX) {
            String suffix = FileNames.extensionFor(kind);
            if (!suffix.isEmpty() && name.toLowerCase().endsWith(suffix)) {
                return suffix;
            }
        }
        return null;
    }

    /** The file of a document id: only one of the app's documents, under its storage. */
    private File toFile(String documentId) throws FileNotFoundException {
        try {
            // Canonicalising resolves ".." segments and links, so the storage check below tests
            // where the file really is.
            File file = new File(documentId).getCanonicalFile();
            Context context = getContext();
            File external = context.getExternalFilesDir(null);
            boolean inStorage = isUnder(file, context.getFilesDir()) || (external != null && isUnder(file, external));
            // Folders and files of other kinds are refused even when they are inside the storage.
            if (inStorage && file.isFile() && kindSuffix(file.getName()) != null) {
                return file;
            }
        } catch (IOException e) {
            // not a path
        }
        throw new FileNotFoundException(documentId);
    }

    private static boolean isUnder(File file, File dir) throws IOException {
        // The separator is appended so a sibling folder does not match. For dir /a/files, the file
        // /a/files2/x gives "/a/files2/x".startsWith("/a/files/"), which is false; the folder
        // itself fails too.
        return file.getPath().startsWith(dir.getCanonicalPath() + File.separator);
    }
}
