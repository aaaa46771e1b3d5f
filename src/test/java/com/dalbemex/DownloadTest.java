/*
 * Drives Video_Activity's download, share and menu buttons against Robolectric's DownloadManager,
 * permission and toast shadows. Each test enqueues a dummy download first and then opens the video
 * screen for feed video 1. A test finds the app's own request through the id CMN saved under the
 * video's file name, and each test ends by zeroing the activity's download_video_id.
 */
package com.dalbemex;

import static com.dalbemex.VideoScreenTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTest {

    /**
     * The one permission the download asks for; tests either grant it in advance or answer the
     * request.
     */
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    DownloadManager manager;
    Video_Activity activity;
    File file;

    @Before
    public void open() {
        // The public Downloads folder plus the file name built for video 1, the path the request's
        // destination is checked against.
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), video().video_filename);
        // FileProvider's external-path is relative to this folder.
        ShadowEnvironment.setExternalStorageDirectory(file.getParentFile().getParentFile().toPath());
        // Enqueuing the dummy download first makes sure the app's own request gets a nonzero id.
        manager = VideoScreenTest.downloadManager();
        activity = VideoScreenTest.open().get();
    }

    @After
    public void stopPolling() {
        activity.download_video_id = 0;
    }

    ShadowDownloadManager.ShadowRequest download() {
        // The id saved by CMN under the file name is the key into the shadow's requests.
        return shadowOf(shadowOf(manager).getRequest(CMN.getLong(video().video_filename, activity)));
    }

    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    @Test
    public void downloadAsksPermissionThenEnqueuesAndShowsProgress() throws Exception {
        activity.download.performClick();
        // Without the permission the click only asks for it; the count stays at 1, which is the
        // dummy download alone.
        assertArrayEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(manager).getRequestCount());

        // The test answers with request code 1; a grant is what enqueues the download and shows
        // the progress area.
        activity.onRequestPermissionsResult(1, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager.ShadowRequest request = download();
        assertEquals(Uri.parse(video().video), request.getUri());
        assertEquals(file.getPath(), request.getDestination().getPath());
        assertEquals(View.VISIBLE, activity.downloading_layout.getVisibility());

        request.setTotalSize(200);
        // 50 of 200 bytes must show as "25 %", with a space before the sign.
        request.setBytesSoFar(50);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        waitFor(() -> activity.progress_text.getText().toString().equals("25 %"));
        request.setBytesSoFar(200);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Waits for the download button to come back after success, then checks that it shows the
        // tick.
        waitFor(() -> activity.download.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.tick, shadowOf(activity.download.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deniedPermissionShowsToast() {
        activity.download.performClick();
        activity.onRequestPermissionsResult(1, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission required for Download videos on Storage", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void tapOnDownloadingCancelsARunningDownload() {
        grant();
        activity.download.performClick();
        download().setStatus(DownloadManager.STATUS_RUNNING);
        // Tapping the progress area during a RUNNING download removes it: only the dummy is
        // counted, the saved id is back to 0 and the button shows again.
        activity.downloading_layout.performClick();
        assertEquals("Download Canceled...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(0, CMN.getLong(video().video_filename, activity));
        assertEquals(View.VISIBLE, activity.download.getVisibility());
    }

    /** Whether the thread that init_Progress starts is still alive. */
    static boolean polling() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(Video_Activity.class.getName() + "$"))
                    return true;
        return false;
    }

    @Test
    public void aDownloadThatFailsOrIsRemovedStopsPollingAndCancelIsIgnored() throws Exception {
        grant();
        activity.download.performClick();
        waitFor(DownloadTest::polling);
        // A FAILED status alone must end the polling thread, with no further action from the test.
        download().setStatus(DownloadManager.STATUS_FAILED);
        waitFor(() -> !polling());

        // Called directly, since the permission was already granted, to start a second round of
        // polling.
        activity.start_download();
        waitFor(DownloadTest::polling);
        // Removing the request from the manager, rather than failing it, must also end polling.
        manager.remove(CMN.getLong(video().video_filename, activity));
        waitFor(() -> !polling());
        activity.downloading_layout.performClick();
        // Once polling has ended, a tap on the progress area must not cancel anything or show a
        // toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheDownloadedFile() throws Exception {
        // An existing file in Downloads is all that share checks for; the file goes out through
        // the FileProvider as a content address, not a file address.
        file.getParentFile().mkdirs();
        file.createNewFile();
        activity.share.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.dalbemex.fileprovider", stream.getAuthority());
    }

    @Test
    public void shareWithoutTheFileStartsTheDownload() {
        grant();
        // Without the file, share enqueues the download instead, which gives two requests counting
        // the dummy.
        activity.share.performClick();
        assertEquals("Video Downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(manager).getRequestCount());
    }

    /**
     * Opens the overflow popup, taps the row at position and returns the activity that the row
     * starts.
     */
    Intent chooseMenuItem(int position) {
        activity.menu.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuReportsTheVideoAndOpensThePolicy() {
        // Row 0 wraps a mailto SENDTO intent in a chooser, and its subject carries the video id
        // after "invideo Name : ".
        Intent chooser = chooseMenuItem(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("invideo Name : 1\n"));

        Intent policy = chooseMenuItem(1);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http", policy.getData().getScheme());
    }
}
