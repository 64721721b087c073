package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Three optional strings written as fields 1, 2 and 3; null ones are left out.
 */
public final class TripleString extends com.google.protobuf.nano.b implements Cloneable {
	private String firstText = null;
	private String secondText = null;
	private String thirdText = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			// Tags 10, 18 and 26 are fields 1 to 3 with wire type 2; for example, 26 is (3 << 3) |
			// 2. A repeated tag overwrites the earlier string.
			switch (n) {
			case 0:
				return this;
			case 10:
				firstText = input.h();
				break;
			case 18:
				secondText = input.h();
				break;
			case 26:
				thirdText = input.h();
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

	public TripleString() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * Strings are immutable, so a shallow copy is enough.
	 */
	public final TripleString copy() {
		try {
			TripleString tripleString = (TripleString) super.b();
			return tripleString;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.firstText != null) {
			output.a(1, this.firstText);
		}
		if (this.secondText != null) {
			output.a(2, this.secondText);
		}
		if (this.thirdText != null) {
			output.a(3, this.thirdText);
		}
		super.a(output);
	}

	/**
	 * Mirrors the writer field for field, under the same null checks.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.firstText != null) {
			size += CodedOutputByteBufferNano.b(1, this.firstText);
		}
		if (this.secondText != null) {
			size += CodedOutputByteBufferNano.b(2, this.secondText);
		}
		if (this.thirdText != null) {
			size += CodedOutputByteBufferNano.b(3, this.thirdText);
		}
		return size;
	}
}
