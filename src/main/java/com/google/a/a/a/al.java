package com.google.a.a.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Thirteen optional fields. Field 1 is a long, 2 and 9 are nested messages, and 3 is a double.
 * Fields 4 to 6 and 10 are plain ints, 7 and 8 accept only 0..4, and 11 to 13 are booleans. Fields
 * g and j have no initializer but still start as null.
 */
public final class al extends com.google.protobuf.nano.b implements Cloneable {
    private Integer g;
    private Integer j;
    private Long a = null;
    private aj b = null;
    private Double c = null;
    private Integer d = null;
    private Integer e = null;
    private Integer f = null;
    private ak k = null;
    private Integer l = null;
    private Boolean m = null;
    private Boolean n = null;
    private Boolean o = null;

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

    public al() {
        this.h = null;
        this.i = -1;
    }

    /**
     * Fields b and k are copied so the copy has its own nested messages. All the other fields are
     * immutable boxed values and can be shared.
     */
    public final al d() {
        try {
            al copy = (al) super.b();
            if (this.b != null) {
                aj fieldCopy = this.b.d();
                copy.b = fieldCopy;
            }
            if (this.k != null) {
                ak fieldCopy = this.k.d();
                copy.k = fieldCopy;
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
                    // Field 1 is a 64-bit varint. A later occurrence replaces the earlier value.
                    this.a = Long.valueOf(input.e());
                    break;
                case 18:
                    // When field 2 repeats, its data is merged into the existing instance.
                    if (this.b == null) {
                        this.b = new aj();
                    }
                    input.a(this.b);
                    continue;
                // Tag 25 = (3 << 3) | 1 means wire type 1, a fixed 64-bit value, which is read as
                // a double.
                case 25:
                    double field3 = input.c();
                    this.c = Double.valueOf(field3);
                    continue;
                case 32:
                    int field4 = input.f();
                    this.d = Integer.valueOf(field4);
                    continue;
                case 40:
                    int field5 = input.f();
                    this.e = Integer.valueOf(field5);
                    continue;
                case 48:
                    int field6 = input.f();
                    this.f = Integer.valueOf(field6);
                    continue;
                case 56:
                    // Only 0..4 is kept for g. Any other value is skipped, and g keeps its
                    // previous value or null.
                    int field7 = input.f();
                    // values outside the known range are ignored
                    switch (field7) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            this.g = Integer.valueOf(field7);
                            continue;
                        default:
                            continue;
                    }
                case 64:
                    // Field 8 uses the same 0..4 range, but it is checked separately from field 7.
                    int field8 = input.f();
                    // values outside the known range are ignored
                    switch (field8) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            this.j = Integer.valueOf(field8);
                            continue;
                        default:
                            continue;
                    }
                case 74:
                    // When field 9 repeats, it is merged into the existing instance.
                    if (this.k == null) {
                        this.k = new ak();
                    }
                    input.a(this.k);
                    continue;
                case 80:
                    int field10 = input.f();
                    this.l = Integer.valueOf(field10);
                    continue;
                case 88:
                    // Booleans arrive as varints (tag 88 = (11 << 3) | 0).
                    this.m = Boolean.valueOf(input.g());
                    break;
                case 96:
                    this.n = Boolean.valueOf(input.g());
                    break;
                case 104:
                    this.o = Boolean.valueOf(input.g());
                    break;
                default:
                    // If this returns false, parsing stops and the fields read so far are kept.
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
            codedOutputByteBufferNano.a(1, this.a.longValue());
        }
        if (this.b != null) {
            codedOutputByteBufferNano.a(2, this.b);
        }
        if (this.c != null) {
            codedOutputByteBufferNano.a(3, this.c.doubleValue());
        }
        if (this.d != null) {
            codedOutputByteBufferNano.a(4, this.d.intValue());
        }
        if (this.e != null) {
            codedOutputByteBufferNano.a(5, this.e.intValue());
        }
        if (this.f != null) {
            codedOutputByteBufferNano.a(6, this.f.intValue());
        }
        if (this.g != null) {
            codedOutputByteBufferNano.a(7, this.g.intValue());
        }
        if (this.j != null) {
            codedOutputByteBufferNano.a(8, this.j.intValue());
        }
        if (this.k != null) {
            codedOutputByteBufferNano.a(9, this.k);
        }
        if (this.l != null) {
            codedOutputByteBufferNano.a(10, this.l.intValue());
        }
        if (this.m != null) {
            codedOutputByteBufferNano.a(11, this.m.booleanValue());
        }
        if (this.n != null) {
            codedOutputByteBufferNano.a(12, this.n.booleanValue());
        }
        if (this.o != null) {
            codedOutputByteBufferNano.a(13, this.o.booleanValue());
        }
        super.a(codedOutputByteBufferNano);
    }

    @Override
    protected final int a() {
        // Every null check must mirror the writer. Otherwise the size no longer matches the bytes
        // produced.
        int size = super.a();
        if (this.a != null) {
            size += CodedOutputByteBufferNano.b(1, this.a.longValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.c(2, this.b);
        }
        if (this.c != null) {
            size += CodedOutputByteBufferNano.b(3, this.c.doubleValue());
        }
        if (this.d != null) {
            size += CodedOutputByteBufferNano.b(4, this.d.intValue());
        }
        if (this.e != null) {
            size += CodedOutputByteBufferNano.b(5, this.e.intValue());
        }
        if (this.f != null) {
            size += CodedOutputByteBufferNano.b(6, this.f.intValue());
        }
        if (this.g != null) {
            size += CodedOutputByteBufferNano.b(7, this.g.intValue());
        }
        if (this.j != null) {
            size += CodedOutputByteBufferNano.b(8, this.j.intValue());
        }
        if (this.k != null) {
            size += CodedOutputByteBufferNano.c(9, this.k);
        }
        if (this.l != null) {
            size += CodedOutputByteBufferNano.b(10, this.l.intValue());
        }
        if (this.m != null) {
            size += CodedOutputByteBufferNano.b(11, this.m.booleanValue());
        }
        if (this.n != null) {
            size += CodedOutputByteBufferNano.b(12, this.n.booleanValue());
        }
        return this.o != null ? size + CodedOutputByteBufferNano.b(13, this.o.booleanValue()) : size;
    }
}
