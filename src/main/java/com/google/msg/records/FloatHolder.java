package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Holds one optional float. When it is null, it is left out of the output.
 */
public final class FloatHolder extends com.google.protobuf.nano.b implements Cloneable {
	private Float value = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int tag = input.a();
			switch (tag) {
			case 0:
				return this;
			// Tag 13 is (1 << 3) | 5: field 1 with wire type 5, a fixed 32-bit value.
			case 13:
				this.value = Float.valueOf(input.d());
				break;
			default:
				if (super.a(input, tag))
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

	public FloatHolder() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * Float is immutable, so sharing it between the copy and the original is harmless.
	 */
	public final FloatHolder copy() {
		try {
			FloatHolder localFloatHolder = (FloatHolder) super.b();
			return localFloatHolder;
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw new AssertionError(localCloneNotSupportedException);
		}
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.value != null) {
			output.a(1, this.value.floatValue());
		}
		super.a(output);
	}

	/**
	 * Keep in step with the writer: the same field under the same null check.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.value != null) {
			size += CodedOutputByteBufferNano.b(1, this.value.floatValue());
		}
		return size;
	}
}
