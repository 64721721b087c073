/*
 * Publishes H.264 and AAC through RtmpPublisher to a local nginx, whose RTMP module records each
 * stream of application live as dir/<stream>.flv, and then parses that FLV back. startServer must
 * finish before any test connects. publisher() turns the listener callbacks into strings on the
 * events queue, and tests wait on them with expect or skipTo. recorded reads the FLV tags, while
 * nals, adts and framed split or build the byte streams that are sent. The server fields and the
 * parsers are static, so other tests in this package reuse them.
 */
package com.le.share.streaming.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.le.audio.AudioCallback;
import com.le.utils.common.RtmpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** Publishes to Debian's nginx with its RTMP module, which records each stream to an FLV file. */
@RunWith(RobolectricTestRunner.class)
public class RtmpPublisherTest {
	public static File dir;
	static Process nginx;
	public static int port;
	final BlockingQueue<String> events = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startServer() throws Exception {
		System.loadLibrary("rtmp");
		dir = Files.createTempDirectory("nginx-rtmp").toFile();
		port = freePort();
		// daemon off and master_process off keep nginx as one child process of this JVM, so
		// Process.destroy stops it; record all writes every published stream into dir.
		Files.write(new File(dir, "nginx.conf").toPath(), ("daemon off; master_process off; pid " + dir + "/nginx.pid;"
				+ " error_log " + dir + "/error.log; load_module /usr/lib/nginx/modules/ngx_rtmp_module.so; events {}"
				+ " rtmp { server { listen 127.0.0.1:" + port + "; application live { live on; record all; record_path " + dir + "; } } }").getBytes());
		// -p and -e keep nginx's prefix and early error log inside dir; all of its output goes to
		// out.log.
		nginx = new ProcessBuilder("/usr/sbin/nginx", "-p", dir.getPath(), "-e", dir + "/error.log", "-c", dir + "/nginx.conf")
				.redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
		// stopped however this process ends
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			nginx.destroy();
			for (File file : dir.listFiles()) {
				file.delete();
			}
			dir.delete();
		}));
		// Connects until nginx accepts, retrying 100 ms apart; it fails after 50 retries (about
		// five seconds), or earlier if the process has exited.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				assertTrue("nginx did not start", i < 50 && nginx.isAlive());
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void publishesH264AndAacInOrder() throws Exception {
		RtmpPublisher publisher = streaming("direct");
		List<byte[]> nals = nals(Files.readAllBytes(Paths.get("src/test/resources/rtmp/clip.h264")));
		List<byte[]> aac = adts(Files.readAllBytes(Paths.get("src/test/resources/rtmp/tone.aac")));
		// The clip's first two NAL units open the video stream; later units are sent as frames
		// only if they are coded slices.
		publisher.openVideo(nals.get(0), nals.get(0).length, nals.get(1), nals.get(1).length);
		publisher.startAudio(44100, 1);
		List<byte[]> frames = new ArrayList<>();
		int a = 0;
		for (byte[] nal : nals) {
			// The NAL type is the low five bits of the first byte: 1 is a non-IDR slice and 5 an
			// IDR slice, which is sent as a key frame.
			if ((nal[0] & 0x1F) == 1 || (nal[0] & 0x1F) == 5) {
				publisher.sendVideo(nal, nal.length, (nal[0] & 0x1F) == 5, 100 * frames.size());
				// Video frames are 100 ms apart, and AAC frames of 1024 samples are sent until
				// they reach the next video time. For the frame at 0 ms, that is frames 0 to 4 (0,
				// 23, 46, 69 and 92 ms), because frame 5 falls at 116 ms.
				for (frames.add(nal); a < aac.size() && a * 1024 * 1000 / 44100 < 100 * frames.size(); a++) {
					publisher.sendAudio(aac.get(a), aac.get(a).length, a * 1024 * 1000 / 44100);
				}
			}
		}
		// A skip of 9 drops the codec byte, the AVC packet type, the composition time and the
		// 4-byte NAL length, which leaves the bare NAL.
		List<ByteBuffer> recorded = recorded("direct", 9, frames.size(), 9);
		for (int i = 0; i < frames.size(); i++) {
			assertEquals("video frame " + i, ByteBuffer.wrap(frames.get(i)), recorded.get(i));
		}
		// A skip of 2 drops the sound-format byte and the AAC packet type; the expected data
		// leaves out each frame's 7-byte ADTS header.
		recorded = recorded("direct", 8, a, 2);
		for (int i = 0; i < a; i++) {
			assertEquals("audio frame " + i, ByteBuffer.wrap(aac.get(i), 7, aac.get(i).length - 7), recorded.get(i));
		}
		publisher.stopStreaming();
		expect("stopped");
		publisher.disconnect();
		expect("disconnected");
	}

	@Test
	public void packetizerPublishesTheEncoderStream() throws Exception {
		RtmpPublisher publisher = streaming("packetizer");
		AtomicLong time = new AtomicLong();
		// Timestamps come out as 0, 40, 80 and onward.
		publisher.setTimestampSource(() -> time.getAndAdd(40));
		List<byte[]> nals = nals(Files.readAllBytes(Paths.get("src/test/resources/rtmp/clip.h264")));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(framed(nals.get(0), nals.get(1)));
		for (byte[] nal : nals.subList(2, 7)) {
			stream.write(framed(nal));
		}
		H264Packetizer packetizer = new H264Packetizer(publisher);
		packetizer.setBufferSize(1);
		packetizer.setInput(new ByteArrayInputStream(stream.toByteArray()));
		packetizer.start();
		// The recorded frames must be exactly the five single-unit packets, so the first packet
		// with its two units adds no frame.
		List<ByteBuffer> recorded = recorded("packetizer", 9, 5, 9);
		for (int i = 0; i < 5; i++) {
			assertEquals("frame " + i, ByteBuffer.wrap(nals.get(i + 2)), recorded.get(i));
		}
		close(publisher);
	}

	@Test
	public void delayLimitDropsQueuedFramesPastOneSecond() throws Exception {
		RtmpPublisher publisher = streaming("delay");
		publisher.enableDelayLimit();
		byte[] frame = {0x65, 1, 2, 3};
		publisher.sendVideo(frame, 4, true, 0);
		// Eleven non-key frames at 100 to 1100 ms join the key frame at 0, and all 12 stay queued.
		for (int t = 100; t <= 1100; t += 100) {
			publisher.sendVideo(frame, 4, false, t);
		}
		// only a key frame may restart the queue
		assertEquals(12, publisher.videoQueue.size());
		publisher.sendVideo(frame, 4, true, 1200);
		// The key frame at 1200 ms drops the queue, which is reported as 12 frames, 48 bytes (12 ×
		// 4) and 1200 ms.
		expect("video queue 12 48 1200");
		assertEquals(1, publisher.videoQueue.size());
		for (int t : new int[] {0, 500, 1000}) {
			publisher.sendAudio(frame, 4, t);
		}
		assertEquals(3, publisher.audioQueue.size());
		// At 1000 ms nothing was dropped, but 1001 ms is past one second, so the three frames (12
		// bytes) go without any key frame.
		publisher.sendAudio(frame, 4, 1001);
		expect("audio queue 3 12 1001");
		assertEquals(1, publisher.audioQueue.size());
		close(publisher);
	}

	@Test
	public void connectToClosedPortReportsError() throws Exception {
		RtmpPublisher publisher = publisher();
		// freePort's socket is already closed, so nothing listens there.
		publisher.connect("rtmp://127.0.0.1:" + freePort() + "/live/closed");
		expect("connected false");
		assertEquals(2, RtmpUtils.getLastError());
	}

	/** The host's microphone: a byte ramp read in real time at 44.1 kHz, 16 bit mono; or none, whose reads fail. */
	public static void microphone(boolean sound) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int read;

			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				if (!sound) {
					throw new IllegalStateException("no microphone");
				}
				try {
					// The sleep paces reads at 88200 bytes per second (44100 two-byte samples), so
					// 4410 bytes take 50 ms; an interrupt returns 0.
					Thread.sleep(size * 1000L / 88200);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++) {
					// read carries the ramp on across calls. It repeats every 251 bytes, which no
					// power-of-two buffer size divides, so a lost or repeated chunk shows.
					data[offset + i] = (byte) (read++ % 251);
				}
				return size;
			}
		});
	}

	RtmpPublisher publisher() {
		microphone(false); // the tests send their own audio
		RtmpPublisher publisher = new RtmpPublisher();
		publisher.init(RuntimeEnvironment.getApplication(), new AudioCallback() {
			public void onStart() {}
			public void onStop() {}
			public void setBufferSize(int size) {}
			public void setDumpStream(FileOutputStream stream) {}
			public void setSampleRate(int bitrate) {}
		}, 10);
		publisher.setEventListener(new PublisherListener() {
			public void onDisconnected() {
				events.add("disconnected");
			}
			public void onStreamingStopped() {
				events.add("stopped");
			}
			public void onConnected(boolean success) {
				events.add("connected " + success);
			}
			public void onStreamingStarted(boolean success) {
				events.add("started " + success);
			}
			// The queue reports become text holding count, bytes and delay, and the delay test
			// compares that text.
			public void onStatusUpdate(int count, long bytes, long delay) {
				events.add("video queue " + count + " " + bytes + " " + delay);
			}
			public void onStatsUpdate(int count, long bytes, long delay) {
				events.add("audio queue " + count + " " + bytes + " " + delay);
			}
			public void onSendError() {
				events.add("send error");
			}
			public void onFirstVideoSent() {}
			public void onFirstAudioSent() {}
		});
		return publisher;
	}

	RtmpPublisher streaming(String stream) throws InterruptedException {
		RtmpPublisher publisher = publisher();
		publisher.connect("rtmp://127.0.0.1:" + port + "/live/" + stream);
		expect("connected true");
		publisher.startStreaming();
		expect("started true");
		return publisher;
	}

	/** Stops and closes a streaming publisher, so that its send threads send nothing into the next test's connection. */
	void close(RtmpPublisher publisher) throws InterruptedException {
		publisher.stopStreaming();
		// skipTo passes over any queue reports or send errors that arrive before the stop event.
		skipTo("stopped");
		publisher.disconnect();
		skipTo("disconnected");
	}

	void skipTo(String event) throws InterruptedException {
		// Discards events until the wanted one; a poll that waits 10 s with nothing fails, naming
		// the event.
		for (String next = ""; !event.equals(next); ) {
			next = events.poll(10, TimeUnit.SECONDS);
			assertTrue(event, next != null);
		}
	}

	void expect(String event) throws InterruptedException {
		assertEquals(event, events.poll(10, TimeUnit.SECONDS));
	}

	static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; it is closed again on return, so the port is
		// not reserved.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** NAL units of an Annex B stream. */
	static List<byte[]> nals(byte[] d) {
		List<byte[]> out = new ArrayList<>();
		int start = -1;
		// Each unit runs from just after one 00 00 01 start code to the next one; any bytes before
		// the first start code are dropped.
		for (int i = 0; i + 3 <= d.length; i++) {
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
				if (start >= 0) {
					// A zero before the start code belongs to a four-byte start code, so the unit
					// ends one byte earlier.
					out.add(Arrays.copyOfRange(d, start, d[i - 1] == 0 ? i - 1 : i));
				}
				start = i + 3;
			}
		}
		out.add(Arrays.copyOfRange(d, start, d.length));
		return out;
	}

	/** Frames of an ADTS stream, headers included. */
	static List<byte[]> adts(byte[] d) {
		List<byte[]> out = new ArrayList<>();
		for (int i = 0, n; i + 7 <= d.length; i += n) {
			// The 13-bit frame length, header included, is built from the low 2 bits of byte 3,
			// byte 4 and the top 3 bits of byte 5; for example, 0x00, 0x2E, 0xA0 give 368 + 5 =
			// 373.
			n = (d[i + 3] & 3) << 11 | (d[i + 4] & 0xFF) << 3 | (d[i + 5] & 0xFF) >> 5;
			out.add(Arrays.copyOfRange(d, i, i + n));
		}
		return out;
	}

	/** NAL units as the encoder writes them: start code, time, size, then start code and NAL per unit. */
	static byte[] framed(byte[]... nals) {
		int size = 0;
		for (byte[] nal : nals) {
			size += 4 + nal.length;
		}
		// Units of 10 and 4 bytes give a size of 22 and 34 bytes in all.
		ByteBuffer b = ByteBuffer.allocate(12 + size).putInt(1).putInt(0).putInt(size);
		for (byte[] nal : nals) {
			b.putInt(1).put(nal);
		}
		return b.array();
	}

	/**
	 * Data of the recorded stream's frames of one tag type (9 video, 8 audio; sequence headers
	 * left out), past the tag's own header bytes, in file order; waits for count of them (with 0,
	 * those recorded now). Asserts
	 * the tag times rise.
	 */
	public static List<ByteBuffer> recorded(String stream, int type, int count, int skip) throws Exception {
		List<ByteBuffer> frames = new ArrayList<>();
		// The whole file is re-read on each pass because nginx keeps appending. The first pass
		// does not sleep, later passes run 100 ms apart, and there are at most 100 passes. With a
		// count of 0, only the first pass runs.
		for (int wait = 0; (wait == 0 || frames.size() < count) && wait < 100; wait++) {
			Thread.sleep(wait == 0 ? 0 : 100);
			File file = new File(dir, stream + ".flv");
			// A file of up to 13 bytes (the FLV header plus the first previous-tag size) is
			// replaced by zeros, which yield no tags.
			ByteBuffer b = ByteBuffer.wrap(file.length() > 13 ? Files.readAllBytes(file.toPath()) : new byte[13]);
			// The header length is stored at byte 5, and adding 4 skips the first previous-tag
			// size.
			b.position(b.getInt(5) + 4);
			frames.clear();
			int last = -1;
			while (b.remaining() >= 15) {
				int head = b.getInt(), size = head & 0xFFFFFF, time = b.getInt();
				// Moves the timestamp extension byte to the top; for example, bytes 00 01 F4 00
				// give 500.
				time = time >>> 8 | (time & 0xFF) << 24;
				int data = b.position() + 3;
				// A tag that is still being written ends this pass, and the next pass reads it
				// again.
				if (data + size + 4 > b.limit()) {
					break;
				}
				// The second data byte is 1 for NALUs and raw AAC, and 0 for sequence headers.
				if (head >>> 24 == type && b.get(data + 1) == 1) {
					assertTrue("tag times rise", time > last);
					last = time;
					frames.add(ByteBuffer.wrap(b.array(), data + skip, size - skip));
				}
				b.position(data + size + 4);
			}
		}
		// Fails if the time ran out before count frames arrived.
		assertTrue(count == 0 || count == frames.size());
		return frames;
	}
}
