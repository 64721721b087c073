/*
 * Reads an H.264 stream from the worker's input on a private thread, splits it into NAL units and
 * hands them to the publisher, stamped with publisher.getTimeOffset(). bufferSize picks the
 * framing: 0 means each unit has a 4-byte big-endian length prefix; any other value means a
 * 0x00000001 start code, an 8-byte header whose last four bytes give the size, then 4 more bytes
 * before the payload. When the framing looks wrong, resync scans byte by byte for a plausible
 * boundary. SPS/PPS units are forwarded once per start to openVideo and the recorder, and all
 * other units go to sendVideo.
 */
package com.le.share.streaming.rtmp;

import com.le.utils.common.Logger;
import com.le.utils.common.StreamRecorder;

import java.io.IOException;

public final class H264Packetizer extends StreamWorker implements Runnable {
    /**
     * Reused and only ever grown, so it can be longer than the current unit; nalSize marks the
     * valid bytes.
     */
    private byte[] nalBuffer;
    private Thread thread = null;
    /**
     * Shared with resync, which sets it from the length prefix it finds in the length-prefixed
     * mode.
     */
    private int nalSize = 0;
    private long timestamp = 0;
    private long nalFoundTime = 0;
    private Pacer sender = new Pacer();
    private byte[] spsBytes = null, ppsBytes = null;
    private byte[] avcConfig = null;
    /**
     * Scratch bytes: run reads up to 8 into it, length-prefixed resync uses indexes 0 to 4 as a
     * sliding window, and start-code resync uses 0 to 3.
     */
    private byte[] header = new byte[8];
    private int packetCount = 0;
    
    private final boolean dumpEnabled = false;
    private final String dumpPath = "/sdcard/dump.264";
    /**
     * Cleared by start, so the first SPS/PPS unit after each start is forwarded and later ones are
     * skipped.
     */
    private boolean parameterSetsSent = false;
    
    private RtmpPublisher publisher = null;
    
    public H264Packetizer(RtmpPublisher publisher) {
        this.publisher = publisher;
    }

    // Reads exactly len bytes into the buffer and returns the number of bytes read
    private int readFully(byte[] buffer, int len) throws IOException {
        int offset = 0, count = 0;
        // InputStream.read may return fewer bytes than asked, so the loop continues until len
        // bytes are in; end of stream throws, and that ends run.
        while (offset < len) {
            if ((count = input.read(buffer, 0+offset, len-offset)) < 0) throw new IOException("End of stream");
            offset += count;
        }
        return offset;
    }

    // Shifts through the stream byte by byte until something that looks like
    // the start of a NAL unit shows up
    private void resync() throws IOException {
        Logger.error("H264Packetizer", "Packetizer out of sync ! Let's try to fix that...(NAL length: "+nalSize+")");
        
        while (true) {

            if (bufferSize == 0) {
                // Length-prefixed stream: the 4 bytes before the NAL header hold its size
                header[0] = header[1];
                header[1] = header[2];
                header[2] = header[3];
                header[3] = header[4];
                int next = input.read();
                if (next < 0) throw new IOException("End of stream");
                header[4] = (byte) next;
                // header[0..3] hold the candidate length and header[4] the candidate NAL header
                // byte; only types 5 (IDR) and 1 (non-IDR slice) are accepted.
                int type = header[4]&0x1F;
                if (type != 5 && type != 1) {
                    continue;
                }
                nalSize = (0xFF&header[3]) | ((0xFF&header[2])<<8) | ((0xFF&header[1])<<16) | ((0xFF&header[0])<<24);
                // For example, the bytes 00 00 01 2C followed by 0x65 give nalSize 300 and type 5,
                // so they are accepted; lengths of 100000 or more are rejected here even though
                // run allows up to 1000000.
                if (nalSize<=0 || nalSize>=100000) {
                    if (nalSize==0) {
                        Logger.error("H264Packetizer", "NAL unit with NULL size found...");
                        continue;
                    }
                    if (header[3] == (byte) 0xFF && header[2] == (byte) 0xFF && header[1] == (byte) 0xFF && header[0] == (byte) 0xFF) {
                        Logger.error("H264Packetizer", "NAL unit with 0xFFFFFFFF size found...");
                    }
                    continue;
                }
                // On return the NAL header byte has already been consumed from the stream, so run
                // reads one byte less and puts header[4] back in front.
                nalFoundTime = System.nanoTime();
                Logger.error("H264Packetizer", "A NAL unit may have been found in the bit stream !");
            } else {
                // Annex B stream: look for the 0x00000001 start code
                header[0] = header[1];
                header[1] = header[2];
                header[2] = header[3];
                int next = input.read();
                if (next < 0) throw new IOException("End of stream");
                header[3] = (byte) next;

                // Returns right after consuming the start code, so run's next read gets the 8-byte
                // header.
                if (header[0] != 0 || header[1] != 0 || header[2] != 0 || header[3] != 1) {
                    continue;
                }
                Logger.error("H264Packetizer", "A NAL unit may have been found in the bit stream !");
            }
            return;
        }
    }

    @Override
    public final void start() {
        // A new thread is created only when none is running, so calling start again only resets
        // the flag and the timestamp.
        parameterSetsSent = false;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
        timestamp = 0;

        // In length-prefixed mode the stream is not split for parameter sets here; both arrays
        // must already be stored by setParameterSets, because their lengths are read
        // unconditionally.
        if (bufferSize == 0) {
            publisher.openVideo(spsBytes, spsBytes.length, ppsBytes, ppsBytes.length);
        }
    }
    
    public final void setParameterSets(byte[] pps, byte[] sps) {
        ppsBytes = pps;
        spsBytes = sps;
        // Layout: byte 0x18, SPS length as 2 big-endian bytes, SPS, PPS length as 2 big-endian
        // bytes, PPS; for a 10-byte SPS and 4-byte PPS the array has 19 bytes, with the PPS length
        // at indexes 13 and 14 and the PPS from index 15.
        if (ppsBytes != null && spsBytes != null) {
            avcConfig = new byte[5 + sps.length + pps.length];
            avcConfig[0] = 0x18;
            avcConfig[1] = (byte) (sps.length >> 8);
            avcConfig[2] = (byte) (sps.length & 0xff);
            avcConfig[3 + sps.length] = (byte) (pps.length >> 8);
            avcConfig[4 + sps.length] = (byte) (pps.length & 0xff);
            System.arraycopy(sps, 0, avcConfig, 3, sps.length);
            System.arraycopy(pps, 0, avcConfig, 5 + sps.length, pps.length);
        }
    }
    
    @Override
    public final void stop() {
        if (thread != null) {
            try {
                // run leaves its loop only on interruption or an IOException from a read, so the
                // input is closed as well as interrupting, letting a read in progress end with an
                // exception; join has no timeout, so stop blocks until run returns.
                input.close();
            } catch (IOException e) {}
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {}
            thread = null;

        }
    }

    @Override
    public final void run() {

        Logger.info("H264Packetizer","H264 packetizer started !");

        // We read NAL units from the input stream and we send them
        try {
            // Per-run state is reset here, on the worker thread, before the first read.
            sender.reset();
            packetCount  = 0;
            timestamp = 0;
            seed = 0;
            while (!Thread.interrupted()) {
                int time;
                int skip = 0;
                // Here is where we read from the stream
                if(bufferSize == 0) {
                    // For example, a prefix of 00 00 0F A0 gives nalSize 4000; prefixes from 1 to
                    // 1000000 are accepted, anything else triggers a resync.
                    readFully( header, 4 );
                    nalSize = (0xFF&header[3]) | ((0xFF&header[2])<<8) | ((0xFF&header[1])<<16) | ((0xFF&header[0])<<24);
                    // Prefixes from 1 to 1000000 are taken as NAL sizes; anything else triggers a
                    // resync.
                    if (nalSize<=1000000 && nalSize>0) {
                        time = (int) publisher.getTimeOffset();
                    } else {
                        resync();
                        // resync consumed the first payload byte into header[4], so skip makes the
                        // payload read one byte shorter and the shift below restores that byte.
                        skip = 1;
                        time = (int) publisher.getTimeOffset();
                    }

                } else {
                    readFully( header, 4 );
                    // A missing start code makes resync consume bytes up to and including the next
                    // one before the 8-byte header is read.
                    if (header[0]!=0 || header[1]!=0 || header[2]!=0 || header[3]!=1) {
                        resync();
                    }
                    readFully( header, 8 );
                    time = (int) publisher.getTimeOffset();
                    // The size is in header[4..7]; negative sizes or sizes above 1000000 go to the
                    // next iteration without reading a payload.
                    nalSize = (0xFF&header[7]) | ((0xFF&header[6])<<8) | ((0xFF&header[5])<<16) | ((0xFF&header[4])<<24);
                    if (nalSize>1000000 || nalSize<0) {
                        continue;
                    }
                    // These 4 bytes are counted in the stated size, so the payload read is 4 bytes
                    // shorter; for example, a stated 1004 reads 1000 bytes.
                    readFully( header, 4 );
                    nalSize = nalSize - 4;
                }

                if(nalBuffer == null || nalBuffer.length < nalSize) {
                    nalBuffer = new byte[nalSize];
                }
                readFully(nalBuffer,nalSize - skip);
                if (skip == 1) {
                    // System.arraycopy behaves as if through a temporary copy when the ranges
                    // overlap, so shifting right by one inside the same array is valid.
                    System.arraycopy(nalBuffer, 0, nalBuffer, 1, nalSize - 1);
                    nalBuffer[0] = header[4];
                }
                // The low 5 bits of the first byte give the NAL type: 7 is SPS, 8 is PPS, 5 is
                // IDR, 1 is a non-IDR slice.
                int type = nalBuffer[0] & 0x1F;

                if (type == 7 || type == 8) {
                    if (parameterSetsSent) {
                        Logger.verbose("H264Packetizer", "SendH264Packet - java, already has sps and pps...");
                        continue;
                    }
                    parameterSetsSent = true;

                    // SPS and PPS arrive together, separated by a 0x00000001 start code
                    int offset = 0;

                    // The SPS and PPS are split at the first 4-byte start code; for a 12-byte SPS,
                    // the start code and a 4-byte PPS, nalSize is 20, offset ends at 12, and the
                    // PPS length is 20 - 12 - 4 = 4.
                    while (offset < nalSize) {
                        if (nalBuffer[offset] == 0x00 && nalBuffer[offset+1] == 0x00 && nalBuffer[offset+2] == 0x00 && nalBuffer[offset+3] == 0x01)
                            break;
                        offset++;
                    }
                    spsBytes = new byte[offset];
                    System.arraycopy(nalBuffer, 0, spsBytes, 0, offset);

                    int startNext = offset;
                    while (startNext < nalSize) {
                        if (nalBuffer[startNext] == 0x00 && nalBuffer[startNext + 1] == 0x00
                                        && nalBuffer[startNext + 2] == 0x00 && nalBuffer[startNext + 3] == 0x01)
                                break;
                        startNext++;
                    }

                    ppsBytes = new byte[nalSize - offset - 4];
                    System.arraycopy(nalBuffer, offset + 4, ppsBytes, 0, ppsBytes.length);

                    // The stored SPS/PPS arrays are replaced, so a later start in length-prefixed
                    // mode passes these to openVideo.
                    publisher.openVideo(spsBytes, spsBytes.length, ppsBytes, ppsBytes.length);

                    StreamRecorder.getInstance().writeParameterSet(spsBytes, spsBytes.length);
                    StreamRecorder.getInstance().writeParameterSet(ppsBytes, ppsBytes.length);

                    continue;
                }

                
                // IDR units are flagged as key frames; time was read before the payload, when the
                // size was taken.
                boolean isIdr = type == 5;
                publisher.sendVideo(nalBuffer, nalSize, isIdr, time);
                StreamRecorder.getInstance().writeFrame(nalBuffer, nalSize, time);
            }
        } catch (IOException e) {}
        
        Logger.info("H264Packetizer","H264 packetizer stopped !");

    }

}
