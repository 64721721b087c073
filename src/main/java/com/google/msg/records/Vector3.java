package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Three optional floats. A missing coordinate stays null and is not written, which differs from
 * writing 0.
 */
public final class Vector3 extends com.google.protobuf.nano.b implements Cloneable {
	private Float x = null;
	private Float y = null;
	private Float z = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			// Tags 13, 21 and 29 are (n << 3) | 5 for n = 1 to 3, where wire type 5 is fixed
			// 32-bit; for example, 21 is 16 + 5.
			switch (n) {
			case 0:
				return this;
			case 13:
				this.x = Float.valueOf(input.d());
				break;
			case 21:
				this.y = Float.valueOf(input.d());
				break;
			case 29:
				this.z = Float.valueOf(input.d());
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

	public Vector3() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * Float is immutable, so the shallow copy shares nothing that can change.
	 */
	public final Vector3 copy() {
		try {
			Vector3 vector3 = (Vector3) super.b();
			return vector3;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.x != null) {
			output.a(1, this.x.floatValue());
		}
		if (this.y != null) {
			output.a(2, this.y.floatValue());
		}
		if (this.z != null) {
			output.a(3, this.z.floatValue());
		}
		super.a(output);
	}

	/**
	 * Mirrors the writer, under the same null checks.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.x != null) {
			size += CodedOutputByteBufferNano.b(1, this.x.floatValue());
		}
		if (this.y != null) {
			size += CodedOutputByteBufferNano.b(2, this.y.floatValue());
		}
		if (this.z != null) {
			size += CodedOutputByteBufferNano.b(3, this.z.floatValue());
		}
		return size;
	}
}
