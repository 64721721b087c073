/*
 * Holds three optional 32-bit integers at field numbers 1 to 3 and moves them through protobuf
 * wire format. Field 2 is a code limited to 0 to 4 when parsed, while fields 1 and 3 accept any
 * value. writeTo and computeSerializedSize emit the non-null fields in order, followed by stored
 * unknown data. copy is a plain clone of immutable boxed values.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class ak extends com.google.protobuf.nano.ExtendableMessageNano<ak> implements Cloneable {
    private Integer a = null;
    /**
     * b has no initializer but defaults to null like a and c.
     */
    private Integer b;
    private Integer c = null;

    public final com.google.protobuf.nano.ExtendableMessageNano<ak> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final ak clone() throws CloneNotSupportedException {
        return copy();
    }

    public ak() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    public final ak copy() {
        try {
            // No nested messages exist, so the shallow clone is already independent.
            return super.clone();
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
                    // Tag 8 is field 1 as a varint; continue here and break in other cases both
                    // return to the next readTag.
                    this.a = Integer.valueOf(input.readInt32());
                    continue;
                case 16:
                    // Field 2 accepts only 0 to 4. For example, a 5 is consumed and dropped,
                    // leaving b as it was, and is not kept as unknown data, so it disappears on
                    // reserialization.
                    int field2 = input.readInt32();
                    // values outside the known range are ignored
                    switch (field2) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            this.b = Integer.valueOf(field2);
                            continue;
                        default:
                            continue;
                    }
                case 24:
                    // Tag 24 is field 3, stored without any range check.
                    this.c = Integer.valueOf(input.readInt32());
                    break;
                default:
                    // Unknown tags are stored and rewritten by super.writeTo; a false result stops
                    // parsing.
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
            codedOutputByteBufferNano.writeInt32(2, this.b.intValue());
        }
        if (this.c != null) {
            codedOutputByteBufferNano.writeInt32(3, this.c.intValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Sums the same non-null fields writeTo emits; for example b = 4 alone adds 2 bytes, one
        // for the tag and one for the value.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.b.intValue());
        }
        return this.c != null ? size + CodedOutputByteBufferNano.computeInt32Size(3, this.c.intValue()) : size;
    }
}
