/*
 * Holds two optional 32-bit integers at field numbers 1 and 2 and converts them to and from
 * protobuf wire format. mergeFrom overwrites each field with the last value read. writeTo and
 * computeSerializedSize cover only the non-null fields, followed by stored unknown data. copy is a
 * plain clone, which suffices because both fields are immutable boxed integers.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class ah extends com.google.protobuf.nano.ExtendableMessageNano<ah> implements Cloneable {
    private Integer a = null;
    private Integer b = null;

    public final com.google.protobuf.nano.ExtendableMessageNano<ah> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final ah clone() throws CloneNotSupportedException {
        return copy();
    }

    public ah() {
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    public final ah copy() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Tag 8 is field 1 and tag 16 is field 2, both varints (wire type 0); a later
            // occurrence replaces an earlier one.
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
                    // Unknown tags are stored and written back by super.writeTo; a false result
                    // ends parsing early.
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
        // Sizes are computed per value because int32 varints vary in length: 5 takes 2 bytes with
        // its tag, while a negative value such as -1 takes 11.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
        }
        return this.b != null ? size + CodedOutputByteBufferNano.computeInt32Size(2, this.b.intValue()) : size;
    }
}
