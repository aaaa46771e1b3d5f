/*
 * Checks what Video_Activity shows for feed video 1: the blurred thumbnail, the player through
 * pause and resume, and playing a finished download from disk. DownloadTest also uses the static
 * helpers. video builds the INVideo a card would pass, downloadManager uses up id 0, and open
 * starts the activity with the video under the extra MyClass.
 */
package com.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest extends AppTest {

    /** The feed's video 1, as XmlPullParserHandler builds it. */
    static INVideo video() {
        INVideo video = new INVideo();
        video.setId("1");
        video.setImage("http://localhost/files/1.png");
        video.setVideo("http://localhost/files/1.mp4");
        // Matches the name XmlPullParserHandler gives id 1, the same pattern RulesTest checks for
        // id 7.
        video.video_filename = "Hot Funny Video 1.mp4";
        return video;
    }

    /** The host's download manager. Its first download is numbered 0, which the app reads as none. */
    static DownloadManager downloadManager() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // This request is never run; it only takes id 0.
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/files/0.mp4")));
        return manager;
    }

    static ActivityController<Video_Activity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video_Activity.class);
        intent.putExtra("MyClass", video());
        // setup drives the activity through create, start and resume before the test looks at it.
        return Robolectric.buildActivity(Video_Activity.class, intent).setup();
    }

    @Test
    public void thumbnailGetsTheBlurredImage() throws Exception {
        serve(1);
        ImageView thumbnail = open().get().findViewById(R.id.thumbnail);
        // The image arrives asynchronously through Picasso, so the test waits until a
        // BitmapDrawable is set.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void playerReachesReadyAndIsRebuiltAfterPause() throws Exception {
        serve(1);
        ActivityController<Video_Activity> controller = open();
        Video_Activity activity = controller.get();
        // The spinner must be gone by the time the video view shows, and the address must be the
        // served mp4.
        waitFor(() -> activity.videoview.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.video_load_progress.getVisibility());
        assertEquals(Uri.parse("http://localhost/files/1.mp4"), activity.video);
        SimpleExoPlayer first = activity.exoPlayer;
        // Pausing must release the player, and resuming must build a new one rather than reuse the
        // old.
        controller.pause();
        assertNull(activity.exoPlayer);
        controller.resume();
        assertNotNull(activity.exoPlayer);
        assertNotSame(first, activity.exoPlayer);
    }

    @Test
    public void finishedDownloadPlaysTheLocalFileWithTheTick() throws Exception {
        // A file in Downloads plus a SUCCESSFUL request whose id is saved under the file name is
        // what makes the screen play from disk.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), video().video_filename);
        file.getParentFile().mkdirs();
        file.createNewFile();
        DownloadManager manager = downloadManager();
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(video().video)));
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        CMN.saveLong(video().video_filename, id, RuntimeEnvironment.getApplication());

        Video_Activity activity = open().get();
        // No server runs in this test, yet the screen's address is the local file and the button
        // shows the tick from the start.
        assertEquals(Uri.fromFile(file), activity.video);
        assertEquals(R.drawable.tick, shadowOf(activity.download.getDrawable()).getCreatedFromResId());
    }
}
