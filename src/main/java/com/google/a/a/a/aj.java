/*
 * Holds two optional 32-bit integers, at field numbers 1 and 2, and moves them through protobuf
 * wire format. mergeFrom keeps the last value seen for each field. writeTo and
 * computeSerializedSize skip null fields and append any unknown data kept during parsing. copy is
 * a plain clone, because the boxed integers are immutable.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class aj extends com.google.protobuf.nano.ExtendableMessageNano<aj> implements Cloneable {
    private Integer a = null;
    private Integer b = null;

    public final com.google.protobuf.nano.ExtendableMessageNano<aj> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final aj clone() throws CloneNotSupportedException {
        return copy();
    }

    public aj() {
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    public final aj copy() {
        try {
            // With no nested messages, the shallow clone already gives an independent copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Tag 8 is field 1 and tag 16 is field 2, both varint-encoded; neither value is
            // range-checked.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.a = Integer.valueOf(input.readInt32());
                    break;
                case 16:
                    this.b = Integer.valueOf(input.readInt32());
                    break;
                default:
                    // Unknown tags are saved for super.writeTo; a false result returns early with
                    // the fields read so far.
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
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Example: with a = 1 and b = 300, the size is 2 + 3 = 5, since each tag takes one byte
        // and 300 needs two varint bytes.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
        }
        return this.b != null ? size + CodedOutputByteBufferNano.computeInt32Size(2, this.b.intValue()) : size;
    }
}
