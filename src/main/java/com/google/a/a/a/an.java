/*
 * Holds one repeated field of ao messages at field number 2 and moves it through protobuf wire
 * format. mergeFrom appends parsed entries after any existing ones. writeTo emits each non-null
 * element as its own field-2 record, and computeSerializedSize sums those records the same way.
 * copy builds a new array in which each element is copied.
 */
package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class an extends com.google.protobuf.nano.ExtendableMessageNano<an> implements Cloneable {
    /**
     * Starts as the array from ao.emptyArray() rather than null; the rest of the code still checks
     * for null and treats it like an empty array.
     */
    private ao[] a = ao.emptyArray();

    public final com.google.protobuf.nano.ExtendableMessageNano<an> b() throws CloneNotSupportedException {
        return copy();
    }

    public final com.google.protobuf.nano.MessageNano c() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public final an clone() throws CloneNotSupportedException {
        return copy();
    }

    public an() {
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }

    public final an copy() {
        try {
            an copy = super.clone();
            // An empty array keeps the cloned reference; otherwise a new array is built so the
            // copy can change independently, with null slots left null.
            if (this.a != null && this.a.length > 0) {
                copy.a = new ao[this.a.length];
                for (int i = 0; i < this.a.length; i++) {
                    if (this.a[i] != null) {
                        copy.a[i] = this.a[i].copy();
                    }
                }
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
                case 18:
                    // appends all consecutive repeated entries to the existing array
                    int count = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    int length = this.a == null ? 0 : this.a.length;
                    ao[] newArray = new ao[length + count];
                    if (length != 0) {
                        System.arraycopy(this.a, 0, newArray, 0, length);
                    }
                    while (length < newArray.length - 1) {
                        newArray[length] = new ao();
                        input.readMessage(newArray[length]);
                        // Consumes the tag of the next record, which the count guarantees is 18.
                        input.readTag();
                        length++;
                    }
                    // The last record is read without consuming the following tag, so the outer
                    // loop reads that tag normally.
                    newArray[length] = new ao();
                    input.readMessage(newArray[length]);
                    this.a = newArray;
                    break;
                default:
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
        if (this.a != null && this.a.length > 0) {
            // Null slots are skipped, so they disappear after a write and read.
            for (int i = 0; i < this.a.length; i++) {
                ao item = this.a[i];
                if (item != null) {
                    codedOutputByteBufferNano.writeMessage(2, item);
                }
            }
        }
        super.writeTo(codedOutputByteBufferNano);
    }

    @Override
    protected final int computeSerializedSize() {
        // Counts the same non-null elements writeTo emits, each with its own tag and length
        // prefix.
        int size = super.computeSerializedSize();
        if (this.a != null && this.a.length > 0) {
            for (int i = 0; i < this.a.length; i++) {
                ao item = this.a[i];
                if (item != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, item);
                }
            }
        }
        return size;
    }
}
