/*
 * Wraps one optional float as a protobuf message: mergeFrom fills it from tag 13, writeTo emits it
 * as field 1, and computeSerializedSize counts the same bytes.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class FloatHolder extends com.google.protobuf.nano.ExtendableMessageNano<FloatHolder> implements Cloneable {
	/**
	 * Null means the field is absent, and then nothing is written.
	 */
	private Float value = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// 13 is field 1 with wire type 5, a fixed 32-bit value, so every present float costs 5
			// bytes: one tag byte plus four.
			case 13:
				this.value = Float.valueOf(input.readFloat());
				break;
			// Other tags are kept by the base class; a false result ends parsing.
			default:
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<FloatHolder> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final FloatHolder clone() throws CloneNotSupportedException {
		return copy();
	}

	public FloatHolder() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * A shallow clone is enough because the only field is an immutable Float.
	 */
	public final FloatHolder copy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.value != null) {
			output.writeFloat(1, this.value.floatValue());
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.value != null) {
			size += CodedOutputByteBufferNano.computeFloatSize(1, this.value.floatValue());
		}
		return size;
	}
}
