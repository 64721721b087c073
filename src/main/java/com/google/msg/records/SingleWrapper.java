package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Wraps one optional InnerMessage as field 1.
 */
public final class SingleWrapper extends com.google.protobuf.nano.b implements Cloneable {
	private InnerMessage inner = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			switch (n) {
			case 0:
				return this;
			// Tag 10 is field 1, length-delimited. An existing inner is passed in again instead of
			// being replaced.
			case 10:
				if (this.inner == null) {
					this.inner = new InnerMessage();
				}
				input.a(this.inner);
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

	public SingleWrapper() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * The clone gets inner.copy() instead of the original reference, so the two do not hold the
	 * same nested object.
	 */
	public final SingleWrapper copy() {
		SingleWrapper localSingleWrapper;
		try {
			localSingleWrapper = (SingleWrapper) super.b();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw new AssertionError(localCloneNotSupportedException);
		}
		if (this.inner != null) {
			localSingleWrapper.inner = this.inner.copy();
		}
		return localSingleWrapper;
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.inner != null) {
			output.a(1, this.inner);
		}
		super.a(output);
	}

	/**
	 * Keep matched to the writer.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.inner != null) {
			size += CodedOutputByteBufferNano.c(1, this.inner);
		}
		return size;
	}
}
