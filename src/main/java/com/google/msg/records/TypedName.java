package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Field numbers follow write order, not declaration order: kind is field 1 and name is field 2.
 */
public final class TypedName extends com.google.protobuf.nano.b implements Cloneable {
	private String name;
	private Integer kind;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			switch (n) {
			case 0:
				return this;
			// Tag 8 is field 1 as a varint. kind keeps only 0 to 3; other numbers are ignored and
			// leave any earlier value in place.
			case 8:
				int n2 = input.f();
				switch (n2) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.kind = Integer.valueOf(n2);
					break;
				}
				break;
			// Tag 18 is (2 << 3) | 2: field 2, length-delimited.
			case 18:
				this.name = input.h();
				break;
			default:
				if (super.a(input, n))
					break;
				return this;
			}
		}
	}

	@Override
	public final com.google.protobuf.nano.b b()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final com.google.protobuf.nano.g c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public TypedName() {
		this.h = null;
		this.i = -1;
	}

	public final TypedName copy() {
		try {
			TypedName typedName = (TypedName) super.b();
			return typedName;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.kind != null) {
			output.a(1, this.kind.intValue());
		}
		if (this.name != null) {
			output.a(2, this.name);
		}
		super.a(output);
	}

	/**
	 * Sums the same two fields the writer emits, so a new field must be added to both.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.kind != null) {
			size += CodedOutputByteBufferNano.b(1, this.kind.intValue());
		}
		if (this.name != null) {
			size += CodedOutputByteBufferNano.b(2, this.name);
		}
		return size;
	}
}
