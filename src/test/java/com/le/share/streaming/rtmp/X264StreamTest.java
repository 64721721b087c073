package com.le.share.streaming.rtmp;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;

import com.le.encoder.EncodeConfig;
import com.le.encoder.EncoderUtils;
import com.le.encoder.texture.TextureMovieEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Frames encoded by the x264 path of TextureMovieEncoder (library x264enc), framed by its drain
 * thread, read by H264Packetizer and published to the local nginx (RtmpPublisherTest's server).
 */
@RunWith(RobolectricTestRunner.class)
public class X264StreamTest {
	@BeforeClass
	public static void startServer() throws Exception {
		RtmpPublisherTest.startServer();
	}

	@Test
	public void x264StreamIsPublishedThroughThePacketizer() throws Exception {
		// nothing in the SDK turns x264 on (CameraGLView.initEncoder turns it off)
		Field enabled = EncoderUtils.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.set(null, true);
		EncoderUtils.setOrientation(1);
		File file = File.createTempFile("x264", ".h264");
		TextureMovieEncoder encoder = new TextureMovieEncoder();
		encoder.startRecording2(new EncodeConfig(new FileOutputStream(file), null, 320, 240, 300000, null));
		SurfaceTexture texture = new SurfaceTexture(1);
		for (int i = 1; i <= 10; i++) {
			// at a camera's pace: x264 skips a frame while its queue of encoded frames is full
			Thread.sleep(66);
			encoder.onTextureFrame(texture, i * 66000000L);
		}
		List<byte[]> packets = new ArrayList<>();
		for (int wait = 0; packets.size() < 11 && wait < 100; wait++) {
			Thread.sleep(100);
			packets = packets(Files.readAllBytes(file.toPath()));
		}
		encoder.stopRecording();
		assertEquals(11, packets.size());
		// SPS and PPS, then the IDR frame, then P frames, each after a four-byte start code
		byte[] header = packets.get(0);
		assertEquals(0x67, header[4]);
		assertEquals(0x68, header[RtmpPublisherTest.nals(header).get(0).length + 8]);
		assertEquals(0x65, packets.get(1)[4]);
		assertEquals(0x41, packets.get(2)[4]);

		RtmpPublisher publisher = new RtmpPublisherTest().streaming("x264");
		AtomicLong time = new AtomicLong();
		publisher.setTimestampSource(() -> time.getAndAdd(40));
		H264Packetizer packetizer = new H264Packetizer(publisher);
		packetizer.setBufferSize(1);
		packetizer.setInput(new FileInputStream(file));
		packetizer.start();
		List<ByteBuffer> recorded = RtmpPublisherTest.recorded("x264", 9, 10, 9);
		for (int i = 0; i < 10; i++) {
			byte[] frame = packets.get(i + 1);
			assertEquals("frame " + i, ByteBuffer.wrap(frame, 4, frame.length - 4), recorded.get(i));
		}
	}

	/** Payloads of the encoder's packets: start code, time, size, payload. */
	static List<byte[]> packets(byte[] stream) {
		List<byte[]> packets = new ArrayList<>();
		ByteBuffer b = ByteBuffer.wrap(stream);
		while (b.remaining() >= 12 && b.getInt(b.position() + 8) <= b.remaining() - 12) {
			b.position(b.position() + 8);
			int size = b.getInt();
			packets.add(Arrays.copyOfRange(stream, b.position(), b.position() + size));
			b.position(b.position() + size);
		}
		return packets;
	}
}
