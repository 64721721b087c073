package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Three optional strings as fields 1 to 3, plus a shared empty array for callers that need no
 * elements.
 */
public final class LabeledStrings extends com.google.protobuf.nano.b implements Cloneable {
	private String name = null;
	private String label = null;
	private String note = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			// Tags 10, 18 and 26 are (n << 3) | 2 for fields 1 to 3.
			switch (n) {
			case 0:
				return this;
			case 10:
				this.name = input.h();
				break;
			case 18:
				this.label = input.h();
				break;
			case 26:
				this.note = input.h();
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

	/**
	 * volatile lets the unlocked first check see a fully built array under the Java memory model.
	 */
	private volatile static LabeledStrings[] cache;

	/**
	 * Double-checked: the lock is taken only until the array exists. A zero-length array holds
	 * nothing to change, so one instance serves every caller.
	 */
	public static LabeledStrings[] emptyArray() {
		if (cache == null) {
			synchronized (com.google.protobuf.nano.f.c) {
				if (cache == null) {
					cache = new LabeledStrings[0];
				}
			}
		}
		return cache;
	}

	public LabeledStrings() {
		this.h = null;
		this.i = -1;
	}

	public final LabeledStrings copy() {
		try {
			LabeledStrings labeledStrings = (LabeledStrings) super.b();
			return labeledStrings;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void a(CodedOutputByteBufferNano output) throws IOException {
		if (this.name != null) {
			output.a(1, this.name);
		}
		if (this.label != null) {
			output.a(2, this.label);
		}
		if (this.note != null) {
			output.a(3, this.note);
		}
		super.a(output);
	}

	/**
	 * Counts the same fields as the writer, under the same null checks.
	 */
	@Override
	protected final int a() {
		int size = super.a();
		if (this.name != null) {
			size += CodedOutputByteBufferNano.b(1, this.name);
		}
		if (this.label != null) {
			size += CodedOutputByteBufferNano.b(2, this.label);
		}
		if (this.note != null) {
			size += CodedOutputByteBufferNano.b(3, this.note);
		}
		return size;
	}
}
