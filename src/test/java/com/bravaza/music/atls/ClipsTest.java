/*
 * Drives ClipsActivity through drags, preview and save against StubServer, and checks
 * MusicEditor's frame arithmetic directly on a sample mp3. Durations are compared to within one
 * mp3 frame, since cuts land on whole frames. A media-info provider set before each test makes the
 * shadow player report a clip file's real length, so the preview can be told apart from the full
 * song.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.player.AbsPlayer;
import com.bravaza.music.atls.service.BizServiceRule;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.utils.soundfile.CheapSoundFile;
import com.bravaza.music.atls.view.audioclips.ClipsFrameLayout;
import com.bravaza.music.atls.view.audioclips.MusicEditor;
import com.touch.player2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/** Cutting a ringtone: markers, preview, save as an mp3 of the marked seconds, upload as a work. */
@RunWith(RobolectricTestRunner.class)
public class ClipsTest {
    private static final File SONG = new File("stubs/data/media/song1.mp3"); // 6 s, 44.1 kHz
    /**
     * Seconds per frame: 1152 samples at 44.1 kHz, about 26 ms, or 38.28 frames a second.
     */
    private static final double FRAME = 1152 / 44100.0;
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    @Before
    public void setUp() {
        TestApp.mountSdCard();
        // The player reports the length of the clip file it is given.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // Matches the data source against each file in the clips cache; any other source
            // reports the full 6000 ms song.
            for (File f : new File(VendingUtils.getClipsCacheRingDir(app)).listFiles()) {
                if (ds.equals(DataSource.toDataSource(f.getPath()))) {
                    // E.g. a 115-frame clip reports 115 * 1152 / 44100 s, which is 3004 ms.
                    return new ShadowMediaPlayer.MediaInfo((int) (seconds(f) * 1000), 0);
                }
            }
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
    }

    @Test
    public void markedClipPreviewsAndSavesAsMyWork() throws Exception {
        INetLogicInterface net = NetLogicInterfaceFactory.getNetLogicInterface(app);
        TestApp.login("13800000031");
        RingItem song = net.querySuggestList("晨光", 1).getList().get(0);
        ClipsActivity clips = Robolectric.buildActivity(ClipsActivity.class,
                new Intent().putExtra(ClipsActivity.EXT_RING_ITEM, song)).setup().get();
        ClipsFrameLayout frame = (ClipsFrameLayout) clips.findViewById(R.id.clipsFrameLayout);
        // Once laid out and holding a 6-second song, the bar gives xOf and the drag arithmetic
        // real widths to work with.
        Wait.until(() -> frame.getMaxProgress() == 6 && frame.getWidth() > 0);
        assertFalse(ShadowToast.showedToast("下载失败,无法剪切"));

        // Drag the end marker from 6 s to the middle of the bar: 3 s.
        View end = clips.findViewById(R.id.cmtv_end);
        // The finger goes down at the marker's centre; MarkerDrag records its offset from the 6 s
        // position, so only the move distance counts.
        float x = end.getWidth() / 2f;
        // Half the padded track; moving left by it lands on trackLeft + half, which secondAt turns
        // into round(0.5 * 6) = 3.
        float half = (frame.getWidth() - frame.getPaddingLeft() - frame.getPaddingRight()) / 2f;
        touch(end, MotionEvent.ACTION_DOWN, x);
        touch(end, MotionEvent.ACTION_MOVE, x - half);
        touch(end, MotionEvent.ACTION_UP, x - half);
        // The start marker was not touched, so it keeps 0.
        assertEquals(0, frame.getStartClips());
        assertEquals(3, frame.getEndClips());

        clips.findViewById(R.id.ivPlay).performClick();
        // A duration under 4000 ms shows the player was given the cut file rather than the
        // 6-second song.
        Wait.until(() -> player() != null && player().isPlaying() && player().getDuration() < 4000);
        // The tolerance is one frame in milliseconds, about 26.
        assertEquals(3000, player().getDuration(), 1000 * FRAME);

        clips.findViewById(R.id.ll_save).performClick();
        Wait.until(clips::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        RingItem work = net.getMakeSongList(1).getData().get(0);
        assertEquals(song.getSong_id(), work.getSong_id());
        // The work's time is the clip's length in m:ss.
        assertEquals("0:03", work.getTime());
        File uploaded = new File(app.getCacheDir(), "work.mp3");
        // Fetches the file from the address the work list returns, so the check covers the upload
        // and not only the local cut.
        try (InputStream in = new URL(work.getMedia_url()).openStream()) {
            Files.copy(in, uploaded.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals(3.0, seconds(uploaded), FRAME);
    }

    @Test
    public void clipForMarkersHasTheirFramesAndLength() throws Exception {
        File dst = new File(app.getCacheDir(), "cut.mp3");
        // Seconds 1 to 4 of the 6-second song.
        MusicEditor.editorMusic(SONG, dst, 1, 4, 6);
        // 1 s and 4 s are frames 38 and 153 at 38.28 frames a second
        assertEquals(115, CheapSoundFile.create(dst.getPath(), null).getNumFrames());
        // 115 frames last 115 * 1152 / 44100 = 3.004 s, within one frame of 3.
        assertEquals(3.0, seconds(dst), FRAME);

        // An ID3v2 tag before the frames is skipped; an end past the song's length stops at it.
        File tagged = new File(app.getCacheDir(), "tagged.mp3");
        try (FileOutputStream out = new FileOutputStream(tagged)) {
            // An ID3v2 header declaring a 20-byte tag, followed by that tag's 20 zero bytes and
            // then the song unchanged.
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
            out.write(new byte[20]);
            out.write(Files.readAllBytes(SONG.toPath()));
        }
        assertEquals(231, CheapSoundFile.create(tagged.getPath(), null).getNumFrames());
        MusicEditor.editorMusic(tagged, dst, 4, 9, 6);
        // The end 9 is past the length 6, so it becomes 6: 6 * 38.28 + 0.5 = 230.19 truncates to
        // frame 230, and 4 s gives 153, leaving 77 frames.
        assertEquals(230 - 153, CheapSoundFile.create(dst.getPath(), null).getNumFrames());
    }

    @Test
    public void songThatIsNotMp3ShowsTheConverterFailure() throws Exception {
        RingItem song = new RingItem();
        song.setId(7);
        song.setTitle("晨光");
        song.setSinger_names("林小舟");
        song.setDuration(6000);
        song.setMedia_url(StubServer.start() + "/media/song1.wav");
        // Puts the song's bytes at the local path the app builds for this song.
        Files.copy(SONG.toPath(), new File(VendingUtils.buildLocalFilePath(app, song)).toPath());
        ClipsActivity clips = Robolectric.buildActivity(ClipsActivity.class,
                new Intent().putExtra(ClipsActivity.EXT_RING_ITEM, song)).setup().get();
        // The bar's length comes from the song's duration of 6000 ms.
        Wait.until(() -> ((ClipsFrameLayout) clips.findViewById(R.id.clipsFrameLayout)).getMaxProgress() == 6);
        clips.findViewById(R.id.ivPlay).performClick();
        // The address ends in .wav though the bytes are mp3; play is expected to end in the
        // failure toast rather than a preview.
        Wait.until(() -> "剪切失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playAndSaveWhileTheSongIsNotDownloadedDoNothing() throws Exception {
        RingItem song = new RingItem();
        song.setId(8);
        song.setTitle("无此歌");
        // The server has no such file, so the download fails.
        song.setMedia_url(StubServer.start() + "/media/none.mp3");
        ClipsActivity clips = Robolectric.buildActivity(ClipsActivity.class,
                new Intent().putExtra(ClipsActivity.EXT_RING_ITEM, song)).setup().get();
        clips.findViewById(R.id.ivPlay).performClick(); // still downloading
        Wait.until(() -> ShadowToast.showedToast("下载失败,无法剪切"));
        // After the failure neither play nor save may close the screen.
        clips.findViewById(R.id.ivPlay).performClick();
        clips.findViewById(R.id.ll_save).performClick();
        assertFalse(clips.isFinishing());
    }

    private static AbsPlayer player() {
        return GlobalApp.getBizService().getCurrentPlayer();
    }

    private static double seconds(File mp3) {
        try {
            CheapSoundFile cf = CheapSoundFile.create(mp3.getPath(), null);
            // Frames times samples per frame over the sample rate; an unparsable file gives 0,
            // which the provider then reports as a 0 ms length.
            return cf.getNumFrames() * (double) cf.getSamplesPerFrame() / cf.getSampleRate();
        } catch (Exception e) {
            return 0;
        }
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the view's vertical middle, with x in the view's own
        // coordinates.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0);
        // MarkerDrag consumes every event it gets, so false here means the touch never reached the
        // marker's handler.
        assertTrue(v.dispatchTouchEvent(e));
        e.recycle();
    }
}
