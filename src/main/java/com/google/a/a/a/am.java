/*
 * Holds three optional protobuf fields: a code limited to 0 to 2 at field 1, a boolean at field 2,
 * and an unchecked 32-bit integer at field 3. mergeFrom reads them from a coded stream. writeTo
 * and computeSerializedSize handle the non-null fields in field-number order, followed by stored
 * unknown data. copy is a plain clone, since every field is an immutable boxed value.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class am extends com.google.protobuf.nano.ExtendableMessageNano<am> implements Cloneable {
    /**
     * a has no initializer but defaults to null; parsing only sets it to 0, 1 or 2.
     */
    private Integer a;
    private Boolean b = null;
    private Integer c = null;

    public final com.google.protobuf.nano.ExtendableMessageNano<am> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final am clone() throws CloneNotSupportedException {
        return copy();
    }

    public am() {
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    public final am copy() {
        try {
            // With no nested messages, the shallow clone is already an independent copy.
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
                    // Field 1 accepts only 0 to 2. A 3, for instance, is read and dropped, a keeps
                    // any earlier value, and the 3 is not saved as unknown data.
                    int field1 = input.readInt32();
                    // values outside the known range are ignored
                    switch (field1) {
                        case 0:
                        case 1:
                        case 2:
                            this.a = Integer.valueOf(field1);
                            continue;
                        default:
                            continue;
                    }
                case 16:
                    // Tag 16 is field 2 as a varint; any nonzero value reads as true.
                    this.b = Boolean.valueOf(input.readBool());
                    break;
                case 24:
                    // Field 3 is stored as read, without the range check field 1 gets.
                    this.c = Integer.valueOf(input.readInt32());
                    break;
                default:
                    // Unknown tags are stored and re-emitted by super.writeTo; a false result
                    // stops parsing.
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
            codedOutputByteBufferNano.writeBool(2, this.b.booleanValue());
        }
        if (this.c != null) {
            codedOutputByteBufferNano.writeInt32(3, this.c.intValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Example: a = 2, b = false and c = -1 give 2 + 2 + 11 = 15 bytes plus unknown data,
        // because a negative int32 takes ten varint bytes after its tag.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.a.intValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.b.booleanValue());
        }
        return this.c != null ? size + CodedOutputByteBufferNano.computeInt32Size(3, this.c.intValue()) : size;
    }
}
