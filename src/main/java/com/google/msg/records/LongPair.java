package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Two optional longs written as fields 1 and 2; null ones are omitted. No relation between start
 * and end is checked.
 */
public final class LongPair extends com.google.protobuf.nano.b implements Cloneable {
	private Long start = null;
	private Long end = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			// Tags 8 and 16 are fields 1 and 2 with wire type 0, varint.
			switch (n) {
			case 0:
				return this;
			case 8:
				this.start = Long.valueOf(input.e());
				break;
			case 16:
				this.end = Long.valueOf(input.e());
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

	public LongPair() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * Long is immutable, so a shallow copy suffices. Holders such as FeatureFlags still copy the
	 * LongPair itself.
	 */
	public final LongPair copy() {
		try {
			LongPair longPair = (LongPair) super.b();
			return longPair;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.start != null) {
			output.a(1, this.start.longValue());
		}
		if (this.end != null) {
			output.a(2, this.end.longValue());
		}
		super.a(output);
	}

	/**
	 * Must stay in step with the writer.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.start != null) {
			size += CodedOutputByteBufferNano.b(1, this.start.longValue());
		}
		if (this.end != null) {
			size += CodedOutputByteBufferNano.b(2, this.end.longValue());
		}
		return size;
	}
}
