package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Field 1 accepts only 0..2. Field 2 is a boolean varint and field 3 is any int.
 */
public final class am extends com.google.protobuf.nano.b implements Cloneable {
    private Integer a;
    private Boolean b = null;
    private Integer c = null;

    @Override
    public final com.google.protobuf.nano.b b() throws CloneNotSupportedException {
        return d();
    }

    @Override
    public final com.google.protobuf.nano.g c() throws CloneNotSupportedException {
        return d();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return d();
    }

    public am() {
        this.h = null;
        this.i = -1;
    }

    /**
     * There are no nested messages, so the base copy already separates the two objects: Integer
     * and Boolean are immutable.
     */
    public final am d() {
        try {
            return (am) super.b();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input) throws IOException {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Values outside 0..2 are ignored, so a leaves any earlier value in place or
                    // stays null.
                    int field1 = input.f();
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
                    // If this field repeats, the last value wins.
                    this.b = Boolean.valueOf(input.g());
                    break;
                case 24:
                    this.c = Integer.valueOf(input.f());
                    break;
                default:
                    // A false result ends parsing and returns the message as it stands.
                    if (super.a(input, tag)) {
                        break;
                    } else {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void a(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.a != null) {
            codedOutputByteBufferNano.a(1, this.a.intValue());
        }
        if (this.b != null) {
            codedOutputByteBufferNano.a(2, this.b.booleanValue());
        }
        if (this.c != null) {
            codedOutputByteBufferNano.a(3, this.c.intValue());
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int a() {
        // Stays in step with the writer's null checks so the size equals the written length.
        int size = super.a();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.b(1, this.a.intValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.b(2, this.b.booleanValue());
        }
        return this.c != null ? size + CodedOutputByteBufferNano.b(3, this.c.intValue()) : size;
    }
}
