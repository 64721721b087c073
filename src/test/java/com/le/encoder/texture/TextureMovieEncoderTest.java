package com.le.encoder.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.le.encoder.EncodeConfig;
import com.le.share.streaming.rtmp.RtmpPublisherTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Camera and microphone through TextureMovieEncoder on Robolectric's AudioRecord, MediaCodec and
 * MediaMuxer. The host's codecs hand their input on as output, so the samples written are the PCM
 * the microphone gave; the video codec's input surface is drawn by GL, which draws nothing here.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureMovieEncoderTest {
	final TextureMovieEncoder encoder = new TextureMovieEncoder();
	final List<Integer> statuses = new CopyOnWriteArrayList<>();

	@Before
	public void host() {
		RtmpPublisherTest.microphone(true); // a byte ramp at 44.1 kHz, 16 bit mono
		for (String mime : new String[] {"audio/mp4a-latm", "video/avc"}) {
			ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
		}
		encoder.addListener(statuses::add);
	}

	@Test
	public void recordsToMp4ThroughTheMuxer() throws Exception {
		File file = File.createTempFile("movie", ".mp4");
		encoder.startRecording2(new EncodeConfig(file, 320, 240, 500000, null));
		waitFor(file, 50000);
		encoder.stopRecording();
		// the muxer starts once both tracks are added; only then are samples written
		assertRamp(Files.readAllBytes(file.toPath()));
		assertEquals(Arrays.asList(10000), statuses);
	}

	@Test
	public void audioRecorderDeliversPcmToTheAudioStream() throws Exception {
		File video = File.createTempFile("video", ".h264");
		File audio = File.createTempFile("audio", ".aac");
		encoder.startRecording2(new EncodeConfig(new FileOutputStream(video), new FileOutputStream(audio), 320, 240, 500000, null));
		waitFor(audio, 50000);
		encoder.stopRecording();
		ByteBuffer packets = ByteBuffer.wrap(Files.readAllBytes(audio.toPath()));
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		while (packets.hasRemaining()) {
			assertEquals("start code", 1, packets.getInt());
			byte[] packet = new byte[packets.getInt()];
			packets.get(packet);
			pcm.write(packet);
		}
		assertRamp(pcm.toByteArray());
	}

	@Test
	public void startWithoutOutputReportsFailure() throws Exception {
		encoder.startRecording2(new EncodeConfig(null, null, 320, 240, 500000, null));
		for (int i = 0; i < 100 && statuses.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList(1003), statuses);
		encoder.stopRecording();
	}

	static void waitFor(File file, long length) throws InterruptedException {
		for (int i = 0; i < 600 && file.length() < length; i++) {
			Thread.sleep(50);
		}
	}

	static void assertRamp(byte[] data) {
		assertTrue("samples written: " + data.length, data.length >= 50000);
		for (int i = 0; i < data.length; i++) {
			assertEquals("byte " + i, (byte) (i % 251), data[i]);
		}
	}
}
