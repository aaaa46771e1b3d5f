/*
 * Plays one video passed in the intent as an INVideo under the key "MyClass", and lets the user
 * download it to the public Downloads folder or share the downloaded file. onCreate blurs the
 * thumbnail and resolves the stream URI. If a download id was saved for the file name, onCreate
 * then switches to the local file or resumes the progress display. The player exists only between
 * onResume and onPause, and onPause saves the position for the next build. download_video_id is
 * shared between the UI thread and the polling thread in init_Progress, and writing 0 to it stops
 * that thread. A download passes through the permission check, then start_download, then
 * init_Progress.
 */
package com.dalbemex;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chootdev.blurimg.BlurImage;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.File;

public class Video_Activity extends AppCompatActivity {

    /**
     * Stream URI from the INVideo. onCreate replaces it with the local file URI when a finished
     * download exists, and initialize_Player reads it on every build.
     */
    Uri video;
    SimpleExoPlayerView videoview;
    /**
     * Download manager id for this video. Only a positive value is looked up.
     * cancel_video_download sets it to 0 first, as does onDestroy, and the polling thread in
     * init_Progress stops when it reads 0. Volatile, so that thread sees the write.
     */
    volatile long download_video_id;
    /**
     * Item from the intent extra; its video_filename names the file in Downloads and is also the
     * key for the saved download id, which ties later visits for the same video to one download.
     */
    INVideo inv;
    ImageView thumbnail;
    ImageView blury;
    ImageView download;
    ImageView share;
    LinearLayout downloading_layout;
    ProgressBar video_load_progress;
    TextView progress_text;

    /**
     * Saved by onPause and read by the seekTo in initialize_Player; currentWindow holds an int
     * window index widened to long.
     */
    long playbackPosition;
    long currentWindow;
    /**
     * Non-null only between onResume and onPause (or onBackPressed), so code that touches it
     * elsewhere has to check for null first.
     */
    SimpleExoPlayer exoPlayer;
    DownloadManager dmanager;
    ImageView menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_video);
        dmanager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);

        videoview=findViewById(R.id.videoview);
        thumbnail=findViewById(R.id.thumbnail);
        blury=findViewById(R.id.blury);
        download=findViewById(R.id.download);
        share=findViewById(R.id.share);
        menu=findViewById(R.id.menu);

        downloading_layout=findViewById(R.id.downloading_layout);
        video_load_progress=findViewById(R.id.video_load_progress);
        progress_text=findViewById(R.id.progress_text);

        // The lines below read fields of inv directly, so the screen can only be started with the
        // item placed under this key.
        inv=(INVideo)getIntent().getSerializableExtra("MyClass");

        // The four calls set the context, radius and source before into() draws the result on
        // thumbnail, so into() has to stay last.
        BlurImage.withContext(this);
        BlurImage.setBlurRadius(9.5f);
        BlurImage.blurFromUri(CMN.decode(inv.image).toString());
        BlurImage.into(thumbnail);

        video=Uri.parse(CMN.decode(inv.video).toString());
        // Returns the id that start_download saved under this file name; cancel_video_download
        // saves 0, and only a positive value is looked up below.
        download_video_id=CMN.getLong(inv.video_filename,Video_Activity.this);

        String vid_file_dir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        // Same path that start_download targets with setDestinationInExternalPublicDir, so
        // exists() tells whether that download's file is present.
        File vid_file = new File(vid_file_dir+"/"+inv.video_filename);
        // Play the local copy if an earlier download finished, or resume the progress display if it is still going
        if (download_video_id>0) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(download_video_id);
            Cursor cursor = dmanager.query(q);
            // The result of moveToFirst is not checked; if the id has no row, getInt throws and
            // the empty catch leaves the stream URI and the download icon as they are.
            cursor.moveToFirst();
            try {
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {

                    // A successful status alone is not enough, because the file may have been
                    // deleted since; in that case the stream URI stays in use.
                    if (vid_file.exists()) {
                        download.setImageResource(R.drawable.tick);
                        video = Uri.fromFile(vid_file);
                    }
                } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED) {
                    // Hides the download button and restarts polling for a download begun during
                    // an earlier visit to this screen.
                    init_Progress();
                }
            }catch (Exception e){

            }
            cursor.close();

        }

        Log.d("DDD", video.toString());
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                download();

            }
        });

        downloading_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cancel_video_download();

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareStatus();

            }
        });

        custom_menu();



    }

    MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource(uri,
                new DefaultHttpDataSourceFactory("ua"),
                new DefaultExtractorsFactory(), null, null);
    }

    /**
     * Builds a new player on every onResume, since onPause releases it and saves the position. The
     * source is wrapped in LoopingMediaSource, so the video repeats and STATE_ENDED is not expected.
     */
    void initialize_Player(){

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        CacheDataSourceFactory cacheFactory = new CacheDataSourceFactory(this,100*1024*1024,7*1024*1024);
        MediaSource videoSource = new LoopingMediaSource(new ExtractorMediaSource(video,
                cacheFactory, new DefaultExtractorsFactory(), null, null));


        // Playback starts on its own as soon as prepare has buffered enough, with no tap needed.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                String stateString;
                switch (playbackState) {
                    case ExoPlayer.STATE_IDLE:
                        stateString = "ExoPlayer.STATE_IDLE      -";
                        break;
                    case ExoPlayer.STATE_BUFFERING:
                        stateString = "ExoPlayer.STATE_BUFFERING -";
                        // The spinner shows while buffering and hides on READY, which also reveals
                        // the player view; IDLE and ENDED leave both views unchanged.
                        video_load_progress.setVisibility(View.VISIBLE);
                        break;
                    case ExoPlayer.STATE_READY:
                        video_load_progress.setVisibility(View.GONE);
                        stateString = "ExoPlayer.STATE_READY     -";
                        videoview.setVisibility(View.VISIBLE);
                        break;
                    case ExoPlayer.STATE_ENDED:
                        stateString = "ExoPlayer.STATE_ENDED     -";
                        break;
                    default:
                        stateString = "UNKNOWN_STATE             -";
                        break;
                }
                Log.d("DDD", "changed state to " + stateString
                        + " playWhenReady: " + playWhenReady);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
        exoPlayer.prepare(videoSource);
        // Goes back to where onPause left off; both are 0 on the first start.
        exoPlayer.seekTo((int) currentWindow, playbackPosition);
        // The view stays hidden until the first READY state, even though the player is attached
        // here.
        videoview.setPlayer(exoPlayer);



    }


    /**
     * Starts the download at once when permission is held; otherwise the system dialog is shown
     * and onRequestPermissionsResult carries on from there.
     */
    void download(){

        if(have_Permission())
            start_download();

    }

    /**
     * Below Android 6.0 the permission is granted at install, so this returns true without a
     * check. On 6.0 and later a missing grant starts the system request with code 1 and returns
     * false, so the caller must not start the download in the same call.
     */
    boolean have_Permission(){
        boolean  haspermission=true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If do not grant write external storage permission.
            if(permissionCheck!= PackageManager.PERMISSION_GRANTED)
            {
                // Request user to grant write external storage permission.
                ActivityCompat
                        .requestPermissions(this,
                                new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE }
                                ,
                                1);
                haspermission=false;

            }
        }
        return haspermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is not checked, so any permission result starts the download when at least
        // one entry was granted. An empty grantResults, as when the dialog is dismissed, ends in
        // the toast.
        int gotpermission=0;
        for(int i=0;i<grantResults.length;i++){
            if(grantResults[i]==PackageManager.PERMISSION_GRANTED)
                gotpermission=1;
        }
        if(gotpermission>=1){
        // Permission is granted
            start_download();
        }
        else{
            Toast.makeText(this, "Permission required for Download videos on Storage", Toast.LENGTH_LONG).show();
        }
    }

    void start_download(){
        String vid_file_dir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File vid_file = new File(vid_file_dir+"/"+inv.video_filename);
        // An existing target file only produces a toast, so a finished video is not fetched again
        // by this method.
        if(vid_file.exists()){
            Toast.makeText(this, "Video Downloaded...", Toast.LENGTH_SHORT).show();

        }
        else {

            try{

                String url= CMN.decode(inv.video).toString();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Hot Funny Video " + inv.id);
                request.setTitle("Hot Funny Video " + inv.id);
                String dir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                File d=new File(dir);
                // Creates the public Downloads folder if it is absent, so the request's
                // destination has a parent directory.
                d.mkdirs();
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,inv.video_filename);

                request.allowScanningByMediaScanner();

                // enqueue file
                download_video_id = dmanager.enqueue(request);
                // Saved under the file name so that onCreate, on a later visit, can find this
                // download by its id.
                CMN.saveLong(inv.video_filename,download_video_id,Video_Activity.this);
            }
            catch (Exception e){
                // Any failure to build or enqueue the request ends here, before init_Progress, so
                // no polling thread starts and the button stays visible.
                Toast.makeText(this, "Unable to download", Toast.LENGTH_SHORT).show();
                return;
            }
            // Called on the UI thread, which init_Progress needs because it changes views before
            // it starts its thread.
            init_Progress();

        }

    }

    /**
     * Runs on a background thread that queries the download manager in a loop. It ends when the
     * status is SUCCESSFUL or FAILED, when download_video_id reads 0 after a cancel, or when the
     * query returns null or no row. View changes go through runOnUiThread because views may only be
     * touched on the main thread.
     */
    void init_Progress() {

        download.setVisibility(View.GONE);
        downloading_layout.setVisibility(View.VISIBLE);

        // Poll the download manager and show the percentage until the download succeeds or is canceled
        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;

                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(download_video_id);

                    Cursor cursor = dmanager.query(q);

                    // Checked after each query, so a cancel or onDestroy between loop turns ends
                    // the thread; the cursor from the query is closed first.
                    if(download_video_id==0){
                        if (cursor != null)
                            cursor.close();
                        break;
                    }
                    if(cursor==null)
                        break;



                    // A download removed from the system list gives an empty cursor and ends polling.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    try {
                        long bytes_downloaded = cursor.getLong(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // The flag only stops the loop after this turn, so the final percentage is
                        // still posted to the UI.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                        }

                        // Example: 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 =
                        // 50. A total of 0 makes the division throw ArithmeticException, the catch
                        // below swallows it, and polling continues.
                        final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                progress_text.setText("" + dl_progress + " %");

                                // At 100 percent the button comes back with the tick and the
                                // progress layout hides; lower values only update the text.
                                if (dl_progress >= 100){
                                    download.setImageResource(R.drawable.tick);
                                    download.setVisibility(View.VISIBLE);
                                    downloading_layout.setVisibility(View.GONE);
                                }

                            }
                        });
                    }catch (Exception e){

                    }

                    cursor.close();
                    // Polls twice a second, so the UI thread is not flooded with updates.
                    try{Thread.sleep(500);}catch (Exception e){}
                }

            }

        }).start();

    }

    /**
     * Only a RUNNING or PAUSED download is removed. Any other status, or no download at all,
     * leaves everything unchanged.
     * The id is zeroed before remove so the polling thread stops, and the stored id is reset to 0
     * so onCreate will not look it up again.
     */
    void cancel_video_download(){

        if(download_video_id > 0) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(download_video_id);
            Cursor cursor = dmanager.query(q);
            // A download already cleared from the system list gives an empty cursor and is left alone.
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
            } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED) {
                long temp = download_video_id;
                download_video_id = 0;
                dmanager.remove(temp);
                Toast.makeText(this, "Download Canceled...", Toast.LENGTH_SHORT).show();
                // Puts the download icon back and shows the button in place of the progress
                // layout, so the user can start the download again.
                download.setImageResource(R.drawable.download);
                download.setVisibility(View.VISIBLE);
                downloading_layout.setVisibility(View.GONE);
                CMN.saveLong(inv.video_filename, 0, Video_Activity.this);

            }
            cursor.close();
        }

    }

    /**
     * Shares only the downloaded file; when it is not in Downloads yet, this takes the same
     * download path as the button and returns without sharing.
     */
    void shareStatus(){
        String vid_file_dir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File vid_file = new File(vid_file_dir+"/"+inv.video_filename);
        if(!vid_file.exists()) {
            Toast.makeText(this, "Video Downloading...", Toast.LENGTH_LONG).show();
            download();
            return;
        }
        Uri vid_uri;
        // From API 22 up, the file is passed as a content URI from FileProvider, whose authority
        // (package name plus ".fileprovider") must match a provider declared for this app. Older
        // versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            vid_uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName()
                    + ".fileprovider",vid_file);
        } else {
            vid_uri = Uri.fromFile(vid_file);
        }
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT,"Hot Funny Videos");
        share.putExtra(Intent.EXTRA_STREAM,vid_uri);
        share.setType("video/*");
        // Lets the receiving app read the content URI without holding storage permission of its
        // own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try
        {
            startActivity(share);
        }
        catch (ActivityNotFoundException ex)
        {

        }

    }


    @Override
    public void onBackPressed() {
        // The player is released here as well as in onPause; onPause then finds null and leaves
        // the last saved position unchanged.
        super.onBackPressed();

        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            // Position and window are read before release and before the field is set to null;
            // initialize_Player seeks back to them on the next resume.
            playbackPosition = exoPlayer.getCurrentPosition();
            currentWindow = exoPlayer.getCurrentWindowIndex();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause: each resume builds a new player from video and the saved position.
        initialize_Player();
    }

    /**
     * Ends the polling thread with the screen. The download goes on, and its saved id is kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        download_video_id = 0;
    }


    void custom_menu(){
        // The popup is built again on each tap of the menu icon.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inflate menu
                PopupMenu popup = new PopupMenu(Video_Activity.this, menu);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.policy_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their title text, so the titles in policy_menu must
                        // equal these literals exactly; any other item is ignored but still marked
                        // as handled by returning true.
                        if(item.getTitle().equals("Report Video")){


                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                    "mailto","reports@app.example", null));
                            // The subject carries inv.id inside a fixed marker block, so the
                            // report names the video.
                            String con="invideo Name : "+inv.id+"\n";
                            String text = "********\n"+con+"\n********\n Do not modify the above\n\n";
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT,text);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Report invideo Videos");
                            startActivity(Intent.createChooser(emailIntent, "Send email..."));
                        }
                        else if(item.getTitle().equals("Privacy Policy")){
                            String url = "http://policy.example/Apps/dalbemex/invideo_privacy_policy.html";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }
                        return true;
                    }
                });

                // show menu
                popup.show();
            }
        });

    }

}
