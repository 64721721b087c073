/*
 * Holds thirteen optional protobuf fields: 64-bit and 32-bit integers, a double, three booleans,
 * two integer codes checked against a range, and nested aj and ak messages. mergeFrom dispatches
 * on each tag, and writeTo emits the non-null fields in field-number order 1 to 13 followed by
 * stored unknown data. computeSerializedSize has to add up exactly those bytes. copy deep-copies
 * the two nested messages and shares the immutable boxed values.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class al extends com.google.protobuf.nano.ExtendableMessageNano<al> implements Cloneable {
    /**
     * g and j have no initializer but default to null; parsing only ever sets them to codes 0 to
     * 4.
     */
    private Integer g;
    private Integer j;
    private Long a = null;
    /**
     * b and k are the only mutable members, so they are the only ones copy() duplicates.
     */
    private aj b = null;
    private Double c = null;
    private Integer d = null;
    private Integer e = null;
    private Integer f = null;
    private ak k = null;
    private Integer l = null;
    private Boolean m = null;
    private Boolean n = null;
    private Boolean o = null;

    public final com.google.protobuf.nano.ExtendableMessageNano<al> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final al clone() throws CloneNotSupportedException {
        return copy();
    }

    public al() {
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    public final al copy() {
        try {
            // Nested aj and ak are copied so changes to the copy never reach this message; other
            // fields are immutable and shared.
            al copy = super.clone();
            if (this.b != null) {
                copy.b = this.b.copy();
            }
            if (this.k != null) {
                copy.k = this.k.copy();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cloneable is implemented, so this branch is not expected.
            throw new AssertionError(e);
        }
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is field number times eight plus wire type: 8 is field 1 as varint, 18 is
            // field 2 length-delimited, 25 is field 3 as fixed 64-bit, 74 is field 9
            // length-delimited, and 32 to 104 otherwise step by 8 through fields 4 to 13 as
            // varints.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Read as a signed 64-bit value; the last occurrence wins.
                    this.a = Long.valueOf(input.readInt64());
                    break;
                case 18:
                    // An existing aj is reused so a second field 2 merges into it.
                    if (this.b == null) {
                        this.b = new aj();
                    }
                    input.readMessage(this.b);
                    continue;
                case 25:
                    // Wire type 1 carries eight raw bytes, read directly as a double without
                    // varint decoding.
                    double field3 = input.readDouble();
                    this.c = Double.valueOf(field3);
                    continue;
                case 32:
                    // Fields 4 to 6 and 10 are stored as read, with no range check.
                    int field4 = input.readInt32();
                    this.d = Integer.valueOf(field4);
                    continue;
                case 40:
                    int field5 = input.readInt32();
                    this.e = Integer.valueOf(field5);
                    continue;
                case 48:
                    int field6 = input.readInt32();
                    this.f = Integer.valueOf(field6);
                    continue;
                case 56:
                    // Field 7 keeps only 0 to 4. For example, a 9 is consumed and dropped: g keeps
                    // its prior value and the 9 is not stored as unknown data.
                    int field7 = input.readInt32();
                    // values outside the known range are ignored
                    switch (field7) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            this.g = Integer.valueOf(field7);
                            continue;
                        default:
                            continue;
                    }
                case 64:
                    // Field 8 follows the same 0 to 4 rule for j.
                    int field8 = input.readInt32();
                    // values outside the known range are ignored
                    switch (field8) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            this.j = Integer.valueOf(field8);
                            continue;
                        default:
                            continue;
                    }
                case 74:
                    // An existing ak is reused so repeated field 9 entries merge.
                    if (this.k == null) {
                        this.k = new ak();
                    }
                    input.readMessage(this.k);
                    continue;
                case 80:
                    int field10 = input.readInt32();
                    this.l = Integer.valueOf(field10);
                    continue;
                case 88:
                    // Fields 11 to 13 are varint booleans; readBool treats any nonzero value as
                    // true.
                    this.m = Boolean.valueOf(input.readBool());
                    break;
                case 96:
                    this.n = Boolean.valueOf(input.readBool());
                    break;
                case 104:
                    this.o = Boolean.valueOf(input.readBool());
                    break;
                default:
                    // Unknown tags are kept for re-emission; a false result ends parsing early.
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
        // Output order follows field numbers 1 to 13, and only non-null fields are written.
        if (this.a != null) {
            codedOutputByteBufferNano.writeInt64(1, this.a.longValue());
        }
        if (this.b != null) {
            codedOutputByteBufferNano.writeMessage(2, this.b);
        }
        if (this.c != null) {
            codedOutputByteBufferNano.writeDouble(3, this.c.doubleValue());
        }
        if (this.d != null) {
            codedOutputByteBufferNano.writeInt32(4, this.d.intValue());
        }
        if (this.e != null) {
            codedOutputByteBufferNano.writeInt32(5, this.e.intValue());
        }
        if (this.f != null) {
            codedOutputByteBufferNano.writeInt32(6, this.f.intValue());
        }
        if (this.g != null) {
            codedOutputByteBufferNano.writeInt32(7, this.g.intValue());
        }
        if (this.j != null) {
            codedOutputByteBufferNano.writeInt32(8, this.j.intValue());
        }
        if (this.k != null) {
            codedOutputByteBufferNano.writeMessage(9, this.k);
        }
        if (this.l != null) {
            codedOutputByteBufferNano.writeInt32(10, this.l.intValue());
        }
        if (this.m != null) {
            codedOutputByteBufferNano.writeBool(11, this.m.booleanValue());
        }
        if (this.n != null) {
            codedOutputByteBufferNano.writeBool(12, this.n.booleanValue());
        }
        if (this.o != null) {
            codedOutputByteBufferNano.writeBool(13, this.o.booleanValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Example: with only a = 300 and m = true set, the sum is 3 for field 1 (a 1-byte tag and
        // 2 varint bytes) plus 2 for field 11, plus any unknown data.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.a.longValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        if (this.c != null) {
            // A double always costs 8 bytes plus a 1-byte tag here, so 9.
            size += CodedOutputByteBufferNano.computeDoubleSize(3, this.c.doubleValue());
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.d.intValue());
        }
        if (this.e != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.e.intValue());
        }
        if (this.f != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.f.intValue());
        }
        if (this.g != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.g.intValue());
        }
        if (this.j != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.j.intValue());
        }
        if (this.k != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, this.k);
        }
        if (this.l != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(10, this.l.intValue());
        }
        if (this.m != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(11, this.m.booleanValue());
        }
        if (this.n != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(12, this.n.booleanValue());
        }
        return this.o != null ? size + CodedOutputByteBufferNano.computeBoolSize(13, this.o.booleanValue()) : size;
    }
}
