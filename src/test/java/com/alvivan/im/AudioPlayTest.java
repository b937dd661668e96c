/*
 * Builds small 16-bit PCM WAV files, plays them through AudioPlay, and captures every buffer
 * ShadowAudioTrack reports. The tests check that only the data chunk's bytes reach the track, with
 * the header's channel count and sample rate, and that unreadable input writes nothing. Playback
 * is asynchronous, so play() polls AudioPlay's private isPlaying flag before reading what was
 * captured.
 */
package com.alvivan.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	/**
	 * A CopyOnWriteArrayList, because the listener adds from the playback thread while the test
	 * thread reads.
	 */
	private final List<AudioFormat> formats = new CopyOnWriteArrayList<>();
	/**
	 * The listener runs on the player's thread. Its lock on written pairs with the locks in
	 * play(), so reset and toByteArray never overlap a write.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
		synchronized (written) {
			written.write(data, 0, data.length);
		}
		formats.add(format);
	};
	private final AudioPlay player = new AudioPlay();

	@Before
	public void listen() {
		// Audio listeners are static on ShadowAudioTrack. Each test adds its own and removes it
		// afterwards, so no test sees another's writes.
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void stopListening() {
		ShadowAudioTrack.removeAudioDataListener(listener);
	}

	/** A 16-bit file; listBytes above 0 puts a LIST chunk of that size between fmt and data. */
	private File wav(int channels, int sampleRate, int dataBytes, int listBytes) throws Exception {
		// A LIST chunk adds an 8-byte header plus its body, so listBytes 26 gives 34 extra bytes.
		int list = listBytes > 0 ? 8 + listBytes : 0;
		// 44 is the plain header: 12 bytes for RIFF/WAVE, 24 for the fmt chunk and 8 for the data
		// chunk header.
		ByteBuffer b = ByteBuffer.allocate(44 + list + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its first 8 bytes, so it is 36 + list + dataBytes
		// (10036 for the mono test). In fmt, byte rate is rate × channels × 2 (44100 × 2 × 2 =
		// 176400) and block align is channels × 2.
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + list + dataBytes)
				.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
				.putShort((short) 1).putShort((short) channels).putInt(sampleRate)
				.putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
		if (list > 0) {
			// Moving the position forward leaves the LIST body as zeros.
			b.put("LIST".getBytes(StandardCharsets.US_ASCII)).putInt(listBytes).position(b.position() + listBytes);
		}
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
		// Sample bytes count upward and wrap at 256, so a shifted or truncated read fails the
		// array comparison.
		for (int i = 0; b.hasRemaining(); i++) {
			b.put((byte) i);
		}
		File file = folder.newFile();
		Files.write(file.toPath(), b.array());
		return file;
	}

	/** Plays the file and waits until the player may start again. */
	private byte[] play(String path) throws Exception {
		synchronized (written) {
			written.reset();
		}
		formats.clear();
		player.Play(path);
		// isPlaying is read by reflection. The loop gives up after 500 × 10 ms = 5 s, even if the
		// flag never clears.
		Field playing = AudioPlay.class.getDeclaredField("isPlaying");
		playing.setAccessible(true);
		for (int i = 0; i < 500 && playing.getBoolean(player); i++) {
			Thread.sleep(10);
		}
		synchronized (written) {
			return written.toByteArray();
		}
	}

	@Test
	public void monoAndStereoFilesPlayTheirSamplesOnly() throws Exception {
		File mono = wav(1, 22050, 10000, 0);
		// All 10000 data bytes arrive, and none of the 44 header bytes.
		assertEquals(10000, play(mono.getPath()).length);
		assertEquals(1, formats.get(0).getChannelCount());
		assertEquals(22050, formats.get(0).getSampleRate());

		// The 26-byte LIST chunk sits before data, so the player must find the data chunk and not
		// assume it starts at byte 44.
		File stereo = wav(2, 44100, 20000, 26);
		byte[] bytes = Files.readAllBytes(stereo.toPath());
		// The data chunk is the file's last 20000 bytes, so exactly those bytes must have been
		// written.
		assertArrayEquals(Arrays.copyOfRange(bytes, bytes.length - 20000, bytes.length), play(stereo.getPath()));
		assertEquals(2, formats.get(0).getChannelCount());
		assertEquals(44100, formats.get(0).getSampleRate());
	}

	@Test
	public void missingAndNonWavFilesPlayNothing() throws Exception {
		// A path that does not exist, and 100 zero bytes with no RIFF header, both write nothing.
		assertEquals(0, play(new File(folder.getRoot(), "missing.wav").getPath()).length);
		File text = folder.newFile();
		Files.write(text.toPath(), new byte[100]);
		assertEquals(0, play(text.getPath()).length);
		// Each refusal logs once under the tag AudioPlay, so two entries in all.
		assertEquals(2, ShadowLog.getLogsForTag("AudioPlay").size());

		// A valid file afterwards still plays, so a refused file does not leave the player stuck.
		File mono = wav(1, 8000, 1000, 0);
		assertEquals(1000, play(mono.getPath()).length);
	}
}
