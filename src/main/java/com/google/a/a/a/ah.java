package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Two optional int fields, 1 and 2. Both are varints, so their tags are (1 << 3) | 0 = 8 and (2 <<
 * 3) | 0 = 16.
 */
public final class ah extends com.google.protobuf.nano.b implements Cloneable {
    private Integer a = null;
    private Integer b = null;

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

    public ah() {
        this.h = null;
        this.i = -1;
    }

    /**
     * There are no nested messages, so the base copy is already independent: boxed Integers are
     * immutable.
     */
    public final ah d() {
        try {
            return (ah) super.b();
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
                    // If a field occurs again, the later value overwrites the earlier one.
                    this.a = Integer.valueOf(input.f());
                    break;
                case 16:
                    this.b = Integer.valueOf(input.f());
                    break;
                default:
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
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int a() {
        // Must test the same fields as the writer so that the size matches the output.
        int size = super.a();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.b(1, this.a.intValue());
        }
        return this.b != null ? size + CodedOutputByteBufferNano.b(2, this.b.intValue()) : size;
    }
}
