/*
 * Each test writes raw protobuf-nano fields through bytes(), reads them into a record type and
 * checks what re-encoding gives. readBack asserts a byte-for-byte round trip, so any field lost or
 * reordered on a read fails the test. The last test skips readBack because its output is meant to
 * differ from its input.
 */
package com.google.msg.records;

import com.google.a.a.a.ag;
import com.google.a.a.a.ai;
import com.google.a.a.a.an;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecordsTest {

    interface Fields {
        void write(CodedOutputByteBufferNano out) throws IOException;
    }

    /**
     * Output must fit the 256-byte buffer; copyOf trims the result to the bytes actually written.
     */
    static byte[] bytes(Fields fields) throws IOException {
        byte[] buffer = new byte[256];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(buffer);
        fields.write(out);
        return Arrays.copyOf(buffer, out.position());
    }

    /** Reads data into the record and checks that writing it gives the same bytes again. */
    static <T extends MessageNano> T readBack(T record, byte[] data) throws IOException {
        MessageNano.mergeFrom(record, data);
        assertArrayEquals(data, MessageNano.toByteArray(record));
        return record;
    }

    @Test
    public void repeatedRecordsAndUnknownFieldsAreKept() throws Exception {
        byte[] data = bytes(out -> {
            for (int i = 0; i < 3; i++) {
                // The lambda below needs an effectively final copy of the loop counter.
                int value = i;
                // Each element is encoded as its own message and written as a length-delimited
                // field 2, giving three entries under one field number.
                out.writeBytes(2, bytes(element -> element.writeInt32(1, value)));
            }
            out.writeString(9, "unknown to an");
        });
        an read = readBack(new an(), data);
        // A clone must encode to the same bytes as the record it was cloned from.
        assertArrayEquals(data, MessageNano.toByteArray(read.clone()));
    }

    @Test
    public void nestedRecordsReadBackEqual() throws Exception {
        byte[] aj = bytes(out -> { out.writeInt32(1, 7); out.writeInt32(2, -3); });
        byte[] al = bytes(out -> {
            out.writeInt64(1, -1L);
            out.writeBytes(2, aj);
            out.writeDouble(3, 0.5);
            out.writeInt32(7, 4);
            out.writeBool(11, true);
            out.writeFixed32(20, 99);
        });
        // Two levels of nesting: the aj bytes sit inside al as field 2, and al sits inside the
        // outer record as field 2.
        ag read = readBack(new ag(), bytes(out -> { out.writeString(1, "viewer"); out.writeBytes(2, al); }));
        assertTrue(MessageNano.messageNanoEquals(read, read.clone()));

        FeatureFlags flags = new FeatureFlags();
        flags.visible = true;
        flags.order = 3;
        flags.range = readBack(new LongPair(), bytes(out -> { out.writeInt64(1, 1000L); out.writeInt64(2, -1L); }));
        FeatureFlags copy = readBack(new FeatureFlags(), MessageNano.toByteArray(flags));
        assertEquals(Boolean.TRUE, copy.visible);
        assertEquals(Integer.valueOf(3), copy.order);
        // locked was never set, so it must come back null after encoding and reading.
        assertNull(copy.locked);
        assertTrue(MessageNano.messageNanoEquals(flags.range, copy.range));
    }

    @Test
    public void valuesOutsideTheirRangeAreDropped() throws IOException {
        // The input has fields 1 and 3, but re-encoding is expected to keep only field 3 with
        // value 2.
        ai read = MessageNano.mergeFrom(new ai(), bytes(out -> { out.writeInt32(1, 7); out.writeInt32(3, 2); }));
        assertArrayEquals(bytes(out -> out.writeInt32(3, 2)), MessageNano.toByteArray(read));
    }
}
