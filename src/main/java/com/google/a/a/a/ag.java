package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Message with four optional fields: a string (field 1) and three nested messages (fields 2 to 4).
 * A null field counts as absent, so it is neither written nor counted in the size.
 */
public final class ag extends com.google.protobuf.nano.b implements Cloneable {
    private String a = null;
    private al b = null;
    private ae c = null;
    private ad d = null;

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

    public ag() {
        this.h = null;
        this.i = -1;
    }

    /**
     * Copies each nested message as well, so changing a nested message of the copy leaves the
     * original alone. The string can be shared because strings are immutable.
     */
    public final ag d() {
        try {
            ag copy = (ag) super.b();
            if (this.b != null) {
                al fieldCopy = this.b.d();
                copy.b = fieldCopy;
            }
            if (this.c != null) {
                ae fieldCopy = this.c.d();
                copy.c = fieldCopy;
            }
            if (this.d != null) {
                ad fieldCopy = this.d.d();
                copy.d = fieldCopy;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so a cloning failure is treated as impossible and
            // rethrown unchecked.
            throw new AssertionError(e);
        }
    }

    @Override
    public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input) throws IOException {
        while (true) {
            // Tags are built as field << 3 | wire type. For example, 34 = (4 << 3) | 2 is field 4,
            // length-delimited. Tag 0 ends the input.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.a = input.h();
                    break;
                case 18:
                    // If a nested field appears again, it is merged into the instance already held
                    // rather than replacing it.
                    if (this.b == null) {
                        this.b = new al();
                    }
                    input.a(this.b);
                    break;
                case 26:
                    if (this.c == null) {
                        this.c = new ae();
                    }
                    input.a(this.c);
                    break;
                case 34:
                    if (this.d == null) {
                        this.d = new ad();
                    }
                    input.a(this.d);
                    break;
                default:
                    // When this returns false, parsing stops and the fields read so far are kept.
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
            codedOutputByteBufferNano.a(1, this.a);
        }
        if (this.b != null) {
            codedOutputByteBufferNano.a(2, this.b);
        }
        if (this.c != null) {
            codedOutputByteBufferNano.a(3, this.c);
        }
        if (this.d != null) {
            codedOutputByteBufferNano.a(4, this.d);
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int a() {
        // Each null check must match the writer above, or the computed size will not equal the
        // bytes written.
        int size = super.a();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.b(1, this.a);
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.c(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.c(3, this.c);
        }
        return this.d != null ? size + CodedOutputByteBufferNano.c(4, this.d) : size;
    }
}
