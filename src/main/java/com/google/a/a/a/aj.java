package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Two optional int fields, 1 and 2, both varints with tags 8 and 16.
 */
public final class aj extends com.google.protobuf.nano.b implements Cloneable {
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

    public aj() {
        this.h = null;
        this.i = -1;
    }

    /**
     * A plain base copy is enough here: there are no nested messages, and Integers are immutable.
     */
    public final aj d() {
        try {
            return (aj) super.b();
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
                    // A repeated field keeps only its last value.
                    this.a = Integer.valueOf(input.f());
                    break;
                case 16:
                    this.b = Integer.valueOf(input.f());
                    break;
                default:
                    // A false result stops parsing and returns what was read so far.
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
        // Stays in step with the writer's null checks so the size equals the written length.
        int size = super.a();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.b(1, this.a.intValue());
        }
        return this.b != null ? size + CodedOutputByteBufferNano.b(2, this.b.intValue()) : size;
    }
}
