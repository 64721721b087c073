/*
 * Holds up to four optional protobuf fields: a string at field 1 and nested messages al, ae and ad
 * at fields 2 to 4. mergeFrom fills the fields from a coded stream. writeTo and
 * computeSerializedSize handle the same non-null fields in field-number order, with stored unknown
 * data added last. copy returns a copy whose nested messages are copied too, and a null field
 * counts as absent.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class ag extends com.google.protobuf.nano.ExtendableMessageNano<ag> implements Cloneable {
    /**
     * Every field starts null, and null means the field was never set, so output skips it.
     */
    private String a = null;
    private al b = null;
    private ae c = null;
    private ad d = null;

    /**
     * b(), c() and clone() all just return copy(), so every cloning path yields the same deep
     * copy.
     */
    public final com.google.protobuf.nano.ExtendableMessageNano<ag> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final ag clone() throws CloneNotSupportedException {
        return copy();
    }

    public ag() {
        // A cachedSize of -1 marks the serialized size as not yet computed.
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    public final ag copy() {
        try {
            // super.clone() copies references only; the string can be shared because it is
            // immutable, but each nested message gets its own copy so edits to the copy leave this
            // message untouched.
            ag copy = super.clone();
            if (this.b != null) {
                copy.b = this.b.copy();
            }
            if (this.c != null) {
                copy.c = this.c.copy();
            }
            if (this.d != null) {
                copy.d = this.d.copy();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected and is turned into an
            // unchecked error.
            throw new AssertionError(e);
        }
    }

    @Override
    public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // Each tag is the field number times eight plus the wire type: 10 is field 1 with type
            // 2 (length-delimited), and 18, 26 and 34 are fields 2, 3 and 4 of that type; 0 means
            // input is exhausted.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.a = input.readString();
                    break;
                case 18:
                    // An existing nested message is reused, so a repeated field 2 merges into it
                    // instead of replacing it.
                    if (this.b == null) {
                        this.b = new al();
                    }
                    input.readMessage(this.b);
                    break;
                case 26:
                    if (this.c == null) {
                        this.c = new ae();
                    }
                    input.readMessage(this.c);
                    break;
                case 34:
                    if (this.d == null) {
                        this.d = new ad();
                    }
                    input.readMessage(this.d);
                    break;
                default:
                    // Unrecognized tags are kept as unknown data and re-emitted by super.writeTo;
                    // a false result stops parsing and returns what was read so far.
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
            codedOutputByteBufferNano.writeString(1, this.a);
        }
        if (this.b != null) {
            codedOutputByteBufferNano.writeMessage(2, this.b);
        }
        if (this.c != null) {
            codedOutputByteBufferNano.writeMessage(3, this.c);
        }
        if (this.d != null) {
            codedOutputByteBufferNano.writeMessage(4, this.d);
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the size of stored unknown data, then adds each non-null field; it must
        // match writeTo exactly, because a parent's length prefix for this message comes from this
        // value.
        int size = super.computeSerializedSize();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.c);
        }
        return this.d != null ? size + CodedOutputByteBufferNano.computeMessageSize(4, this.d) : size;
    }
}
