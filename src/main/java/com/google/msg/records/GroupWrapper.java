package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

/**
 * Wraps one optional VectorGroup as field 1.
 */
public final class GroupWrapper extends com.google.protobuf.nano.b implements Cloneable {

	private VectorGroup inner = null;

	@Override
	public final com.google.protobuf.nano.g a(com.google.protobuf.nano.a input)
			throws IOException {
		while (true) {
			int n = input.a();
			switch (n) {
			case 0:
				return this;
			// Tag 10 is (1 << 3) | 2, a length-delimited nested record. An existing inner is
			// reused, so repeated field-1 entries land in one object.
			case 10:
				if (inner == null) {
					inner = new VectorGroup();
				}
				input.a(inner);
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

	public GroupWrapper() {
		this.h = null;
		this.i = -1;
	}

	/**
	 * inner is changed in place by parsing, so the clone takes inner.copy() rather than the shared
	 * reference.
	 */
	public final GroupWrapper copy() {
		GroupWrapper localGroupWrapper;
		try {
			localGroupWrapper = (GroupWrapper) super.b();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			throw new AssertionError(localCloneNotSupportedException);
		}
		if (this.inner != null) {
			localGroupWrapper.inner = this.inner.copy();
		}
		return localGroupWrapper;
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
