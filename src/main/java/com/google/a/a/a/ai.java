package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Fields 1 and 3 accept only small known ranges, field 2 holds a 64-bit value, and fields 4 and 5
 * are nested messages.
 */
public final class ai extends com.google.protobuf.nano.b implements Cloneable {
    private Integer a;
    private Integer c;
    private Long b = null;
    private am d = null;
    private af e = null;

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

    public ai() {
        this.h = null;
        this.i = -1;
    }

    /**
     * Only the nested messages need their own copies. The boxed numbers are immutable and can be
     * shared.
     */
    public final ai d() {
        try {
            ai copy = (ai) super.b();
            if (this.d != null) {
                am fieldCopy = this.d.d();
                copy.d = fieldCopy;
            }
            if (this.e != null) {
                af fieldCopy = this.e.d();
                copy.e = fieldCopy;
            }
            return copy;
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
                    // A value outside 0..3 is dropped, and field a keeps its previous value or
                    // stays null. The continue resumes the tag loop, just as break does.
                    int field1 = input.f();
                    // values outside the known range are ignored
                    switch (field1) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.a = Integer.valueOf(field1);
                            continue;
                        default:
                            continue;
                    }
                case 16:
                    // Field 2 is read as a 64-bit varint into a Long.
                    this.b = Long.valueOf(input.e());
                    break;
                case 24:
                    // Here only 0..2 is accepted, which is narrower than field 1.
                    int field3 = input.f();
                    // values outside the known range are ignored
                    switch (field3) {
                        case 0:
                        case 1:
                        case 2:
                            this.c = Integer.valueOf(field3);
                            continue;
                        default:
                            continue;
                    }
                case 34:
                    // A repeated occurrence is merged into the existing nested message.
                    if (this.d == null) {
                        this.d = new am();
                    }
                    input.a(this.d);
                    break;
                case 42:
                    if (this.e == null) {
                        this.e = new af();
                    }
                    input.a(this.e);
                    break;
                default:
                    // If this returns false, parsing ends and the fields read so far are kept.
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
            codedOutputByteBufferNano.a(2, this.b.longValue());
        }
        if (this.c != null) {
            codedOutputByteBufferNano.a(3, this.c.intValue());
        }
        if (this.d != null) {
            codedOutputByteBufferNano.a(4, this.d);
        }
        if (this.e != null) {
            codedOutputByteBufferNano.a(5, this.e);
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int a() {
        // Every null check must mirror the writer, or the size will disagree with the encoded
        // bytes.
        int size = super.a();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.b(1, this.a.intValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.b(2, this.b.longValue());
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.b(3, this.c.intValue());
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.c(4, this.d);
        }
        return this.e != null ? size + CodedOutputByteBufferNano.c(5, this.e) : size;
    }
}
