/*
 * Drives the ringtone editor in Robolectric on generated audio. A 10 s WAV and an MP3 of numbered
 * frames are written to the cache directory. Each reaches the editor either through a "data" path
 * extra or through the intent MainActivity starts from its song menu. It is then cut from 2 s to 5
 * s by moving the two seek bars and confirming the save dialog. The checks read the written file
 * byte by byte, so the markers planted in the source audio show exactly which samples or frames
 * were kept.
 */
package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.media.MediaBrowserServiceCompat;

import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.services.MusicService;
import com.ritonbes.malayalamtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import app.util.ApiConfig;
import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class EditRingtoneActivityTest {
    /**
     * Set by cut(), so a test can afterwards wait for the activity to finish and use it as the
     * context for content queries.
     */
    private EditRingtoneActivity editor;

    private static File song(String ext, byte[] bytes) throws Exception {
        // The name depends only on ext, so a second call with the same extension overwrites the
        // earlier file.
        return Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "song" + ext).toPath(), bytes).toFile();
    }

    private static Intent editor(File src) {
        return new Intent(RuntimeEnvironment.getApplication(), EditRingtoneActivity.class).putExtra("data", src.getPath());
    }

    /** "Ringtone maker" in MainActivity's menu of a local song: the intent it starts. */
    private static Intent fromSongMenu(File src) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder registered with the shadow application, so
        // MainActivity's bind to MusicService gets a connection inside Robolectric.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showSongMenu(main.findViewById(R.id.content),
                new Song(0, "song", 0, 0, 0, src.getPath(), 0, 0, null, 0, null, "1", null, 0, 0, true, false, null));
        shadowOf(Looper.getMainLooper()).idle();
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        // The popup menu is the newest window, so the last root name is taken; the loop below then
        // walks down first children until it reaches the ListView.
        View popup = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
        while (!(popup instanceof ListView)) popup = ((ViewGroup) popup).getChildAt(0);
        ListView list = (ListView) popup;
        // Every row labelled "Ringtone maker" is clicked; the editor intent is then read back as
        // the next activity MainActivity started.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals("Ringtone maker")) list.performItemClick(null, i, 0);
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the editor, chooses 2 s to 5 s, saves as "tone" and taps the save dialog's button. */
    private File cut(Intent intent, String ext, int button) {
        // the ringtone directory outlives a test
        File tone = new File(ApiConfig.RINGTONE_DIR, "tone" + ext);
        tone.delete();
        // setup() takes the activity with the given intent through create, start and resume before
        // the seek bars are touched.
        editor = Robolectric.buildActivity(EditRingtoneActivity.class, intent).setup().get();
        ((SeekBar) editor.findViewById(R.id.editorEnd)).setProgress(5000);
        ((SeekBar) editor.findViewById(R.id.editorStart)).setProgress(2000);
        editor.findViewById(R.id.editorSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog proposes the source file's name, "song", followed by " Cutter", before the
        // test replaces it with "tone".
        assertEquals("song Cutter", ((EditText) dialog.findViewById(R.id.fileNameInput)).getText().toString());
        ((EditText) dialog.findViewById(R.id.fileNameInput)).setText("tone");
        // button picks the outcome: the save button writes the file, the cancel button leaves the
        // just-deleted file absent.
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tone;
    }

    /** 10 s of 8 kHz 16-bit mono, each sample its own index. */
    private static byte[] wav() {
        // A 44-byte header plus 160000 data bytes: 8000 samples/s × 10 s = 80000 samples, × 2
        // bytes = 160000. The RIFF size 160036 is the total minus 8, and the byte rate 16000 is
        // 8000 × 2.
        ByteBuffer wav = ByteBuffer.allocate(160044).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(160036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(160000);
        // Casting to short wraps indices above 32767, but the cut starts at sample 16000, whose
        // value is still exact.
        for (int i = 0; i < 80000; i++) wav.putShort((short) i);
        return wav.array();
    }

    @Test
    public void wavPartSavedAndSetAsRingtone() throws Exception {
        MediaStoreProvider.install();
        File tone = cut(fromSongMenu(song(".wav", wav())), ".wav", R.id.myButtonSave);

        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(tone.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 3 s kept × 16000 bytes/s = 48000 data bytes behind a fresh 44-byte header, with the RIFF
        // and data sizes rewritten to match.
        assertEquals(44 + 48000, out.limit());
        assertEquals(out.limit() - 8, out.getInt(4));
        assertEquals(48000, out.getInt(40));
        // The first kept sample is index 2 s × 8000 = 16000, so the cut begins exactly at the
        // start mark.
        assertEquals(16000, out.getShort(44));

        ShadowDialog.getLatestDialog().findViewById(R.id.myButtonSetAsDefaultRingtone).performClick();
        // Setting the default completes asynchronously, so the main looper is idled every 10 ms,
        // for up to about 5 s, until the editor finishes.
        for (int i = 0; i < 500 && !editor.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(editor.isFinishing());
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone URI must resolve to a media-store row whose _data is the saved
        // file.
        try (Cursor c = editor.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(tone.getAbsolutePath(), c.getString(0));
        }
    }

    @Test
    public void mp3CutKeepsWholeFrames() throws Exception {
        // an ID3v2 tag, then 400 frames of MPEG 1 Layer III, 128 kbit/s, 44.1 kHz: 417 bytes, 26.1 ms each
        ByteBuffer mp3 = ByteBuffer.allocate(20 + 400 * 417);
        mp3.put("ID3".getBytes()).put(new byte[]{3, 0, 0, 0, 0, 0, 10});
        // Each frame starts after the 20-byte region before it with the same header, and its fifth
        // byte holds the frame index (wrapping as a byte), so every kept frame can be identified.
        for (int i = 0; i < 400; i++) mp3.putInt(20 + i * 417, 0xfffb9000).put(24 + i * 417, (byte) i);
        byte[] out = Files.readAllBytes(cut(editor(song(".mp3", mp3.array())), ".mp3", R.id.myButtonSave).toPath());

        // Only whole frames whose start lies in [2 s, 5 s) are kept, without the tag: frame 77
        // starts at 77 × 26.12 ≈ 2011 ms (frame 76 at ≈ 1985 ms) and frame 191 at ≈ 4989 ms,
        // giving frames 77 to 191, 115 × 417 bytes.
        assertEquals(115 * 417, out.length);
        for (int f = 0; f < 115; f++) {
            assertEquals(0xfffb9000, ByteBuffer.wrap(out, f * 417, 4).getInt());
            assertEquals((byte) (77 + f), out[f * 417 + 4]);
        }
    }

    @Test
    public void cancelWritesNothing() throws Exception {
        // cut() deletes any earlier tone first, so absence here shows cancel wrote nothing, and
        // the save dialog must also be dismissed.
        assertFalse(cut(editor(song(".wav", wav())), ".wav", R.id.myButtonCancel).exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
