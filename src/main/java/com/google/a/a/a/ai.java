/*
 * Holds five optional protobuf fields: integer codes at fields 1 and 3 limited to small ranges, a
 * 64-bit integer at field 2, and nested am and af messages at fields 4 and 5. mergeFrom reads them
 * from a coded stream and drops out-of-range codes. writeTo and computeSerializedSize emit the
 * non-null fields in field-number order, followed by stored unknown data. copy deep-copies both
 * nested messages.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class ai extends com.google.protobuf.nano.ExtendableMessageNano<ai> implements Cloneable {
    /**
     * a and c have no initializer but start as null like the rest; parsing only stores codes that
     * pass the range checks below.
     */
    private Integer a;
    private Integer c;
    private Long b = null;
    private am d = null;
    private af e = null;

    public final com.google.protobuf.nano.ExtendableMessageNano<ai> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final ai clone() throws CloneNotSupportedException {
        return copy();
    }

    public ai() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    public final ai copy() {
        try {
            // Nested messages are copied so the result shares no mutable state; boxed numbers are
            // immutable and can be shared.
            ai copy = super.clone();
            if (this.d != null) {
                copy.d = this.d.copy();
            }
            if (this.e != null) {
                copy.e = this.e.copy();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Field 1 must be 0 to 3. A value such as 7 is consumed, leaves a unchanged,
                    // and is not stored as unknown data, so it is lost when the message is written
                    // again.
                    int field1 = input.readInt32();
                    // values outside the known range are ignored
                    switch (field1) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.a = Integer.valueOf(field1);
                            // continue in the inner switch and break in the outer one both lead
                            // back to reading the next tag.
                            continue;
                        default:
                            continue;
                    }
                case 16:
                    // Tag 16 is field 2 as a varint, read as a signed 64-bit value; the last
                    // occurrence wins.
                    this.b = Long.valueOf(input.readInt64());
                    break;
                case 24:
                    // Field 3 accepts only 0 to 2; for example a 3 is read and dropped, keeping
                    // any earlier value.
                    int field3 = input.readInt32();
                    // values outside the known range are ignored
                    switch (field3) {
                        case 0:
                        case 1:
                        case 2:
                            this.c = Integer.valueOf(field3);
                            continue;
                        default:
                            continue;
                    }
                case 34:
                    // Tags 34 and 42 are fields 4 and 5, length-delimited; an existing instance is
                    // merged into rather than replaced.
                    if (this.d == null) {
                        this.d = new am();
                    }
                    input.readMessage(this.d);
                    break;
                case 42:
                    if (this.e == null) {
                        this.e = new af();
                    }
                    input.readMessage(this.e);
                    break;
                default:
                    // Unrecognized tags are kept for re-emission; a false result ends the loop
                    // with the fields read so far.
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    } else {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.a != null) {
            codedOutputByteBufferNano.writeInt32(1, this.a.intValue());
        }
        if (this.b != null) {
            codedOutputByteBufferNano.writeInt64(2, this.b.longValue());
        }
        if (this.c != null) {
            codedOutputByteBufferNano.writeInt32(3, this.c.intValue());
        }
        if (this.d != null) {
            codedOutputByteBufferNano.writeMessage(4, this.d);
        }
        if (this.e != null) {
            codedOutputByteBufferNano.writeMessage(5, this.e);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Mirrors writeTo field for field; a mismatch would make a parent's length prefix disagree
        // with the bytes actually written.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.b.longValue());
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.c.intValue());
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, this.d);
        }
        return this.e != null ? size + CodedOutputByteBufferNano.computeMessageSize(5, this.e) : size;
    }
}
