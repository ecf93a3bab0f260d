/*
 * Covers the app's push-message service and its document provider under Robolectric. The receive
 * helper delivers a message titled "News", with or without a target URL in its data, and returns
 * the notification that the service posted under id 1. The tests then fire that notification's
 * content intent or its first action and check the started activity, the remaining notifications,
 * the topic set and a stored preference. The provider tests write a song into the app's files
 * directory and reach it through the roots, child documents and open calls of a ContentResolver,
 * or call the provider directly with a path outside those files.
 */
package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvilix.gstomper.GstDocumentProvider;
import com.jalvilix.gstomper.GstomperInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;

import unnamed.Preferences;
import unnamed.SongData;

/**
 * Push messages delivered to the messaging service, their notification's actions, and the document
 * provider queried through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private Notification receive(String url) {
        FbMessagingService service = Robolectric.setupService(FbMessagingService.class);
        // A missing URL becomes an empty map, so the message's data is never null; the URL travels
        // under the com.jalvilix.target_url key.
        service.onMessageReceived(new RemoteMessage(url == null ? Collections.emptyMap()
                : Collections.singletonMap("com.jalvilix.target_url", url), new RemoteMessage.Notification("News", "Body")));
        // This returns null if the service posted nothing under id 1, and the tests then fail with
        // a NullPointerException.
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void aMessageWithAUrlPostsANotificationThatOpensTheUrl() throws Exception {
        Notification n = receive("https://example.com/news");
        assertEquals("News", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        assertTrue(notifications.getNotificationChannel("defaultSound").getSound() != null);
        // Sending the content intent and idling runs the activity start, which the application
        // shadow records.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/news"), opened.getData());
        // Opening the notification also removes it, so none are left.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aMessageWithoutAUrlOpensTheApp() throws Exception {
        receive(null).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GstomperInit.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTurnOffActionUnsubscribesTheNewsAndStoresIt() throws Exception {
        // The news topic is already subscribed when the test begins, before any message arrives.
        assertTrue(com.google.firebase.messaging.FirebaseMessaging.getInstance().topics.contains("news"));
        receive(null).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(com.google.firebase.messaging.FirebaseMessaging.getInstance().topics.contains("news"));
        // The default "1" makes the check fail if the action stored nothing under the key.
        assertEquals("0", Preferences.get(app).getString("ph_notif_topic_news", "1"));
        // The turn-off action starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theProviderListsASavedSongAndOpensIt() throws Exception {
        // Registering the provider lets the resolver's queries and opens reach it through its
        // authority.
        Robolectric.setupContentProvider(GstDocumentProvider.class);
        SongData song = new SongData();
        song.title = "Saved";
        File file = new File(app.getFilesDir(), "songs/Saved.gss");
        file.getParentFile().mkdirs();
        song.save(file);
        // This decoy file sits beside the songs folder and must not show up among the listed
        // documents.
        new File(app.getFilesDir(), "notes.txt").createNewFile();
        ContentResolver resolver = app.getContentResolver();
        // The (Bundle) cast selects the query overload that takes a Bundle of arguments, since
        // null alone would match more than one.
        Cursor roots = resolver.query(DocumentsContract.buildRootsUri("com.jalvilix.gstomper.documents"), null, (android.os.Bundle) null, null);
        assertTrue(roots.moveToFirst());
        String root = roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
        Cursor docs = resolver.query(DocumentsContract.buildChildDocumentsUri("com.jalvilix.gstomper.documents", root), null, (android.os.Bundle) null, null);
        // Only the saved song is listed, not notes.txt.
        assertEquals(1, docs.getCount());
        docs.moveToFirst();
        assertEquals("Saved.gss", docs.getString(docs.getColumnIndex(Document.COLUMN_DISPLAY_NAME)));
        Uri uri = DocumentsContract.buildDocumentUri("com.jalvilix.gstomper.documents",
                docs.getString(docs.getColumnIndex(Document.COLUMN_DOCUMENT_ID)));
        // The document is opened through its id, and the stream is parsed with SongData.load to
        // show the provider serves the saved bytes.
        try (InputStream in = resolver.openInputStream(uri)) {
            assertEquals("Saved", SongData.load(in).title);
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void aFileThatIsNoneOfTheAppsDocumentsDoesNotOpen() throws Exception {
        GstDocumentProvider provider = Robolectric.setupContentProvider(GstDocumentProvider.class);
        File outside = new File(app.getCacheDir(), "Other.gss");
        outside.createNewFile();
        // A path outside the app's documents makes openDocument throw FileNotFoundException, which
        // the test declares as expected.
        provider.openDocument(outside.getPath(), "r", null);
    }
}
