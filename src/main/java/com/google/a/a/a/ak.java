package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Field 2 accepts only 0..4. Fields 1 and 3 accept any int.
 */
public final class ak extends com.google.protobuf.nano.b implements Cloneable {
    private Integer a = null;
    private Integer b;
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

    public ak() {
        this.h = null;
        this.i = -1;
    }

    /**
     * There are no nested messages, so the base copy shares only immutable Integers.
     */
    public final ak d() {
        try {
            return (ak) super.b();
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
                    this.a = Integer.valueOf(input.f());
                    // Here continue and break both go back to reading the next tag.
                    continue;
                case 16:
                    // A value outside 0..4 is discarded, and b keeps whatever it held before,
                    // possibly null.
                    int field2 = input.f();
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
                    this.c = Integer.valueOf(input.f());
                    break;
                default:
                    // If this returns false, parsing ends with the fields read so far.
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
            codedOutputByteBufferNano.a(2, this.b.intValue());
        }
        if (this.c != null) {
            codedOutputByteBufferNano.a(3, this.c.intValue());
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int a() {
        // The null checks must match the writer's, or the size will be wrong.
        int size = super.a();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.b(1, this.a.intValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.b(2, this.b.intValue());
        }
        return this.c != null ? size + CodedOutputByteBufferNano.b(3, this.c.intValue()) : size;
    }
}
