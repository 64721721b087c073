/*
 * Holds three optional strings as fields 1 to 3 of a protobuf message and provides a shared empty
 * array of its type. mergeFrom assigns each string from its length-delimited tag, and writeTo
 * emits the non-null ones in field order. computeSerializedSize must count the same fields.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class LabeledStrings extends com.google.protobuf.nano.ExtendableMessageNano<LabeledStrings> implements Cloneable {
	private String name = null;
	private String label = null;
	private String note = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2; a repeated tag replaces
			// the earlier string.
			case 10:
				this.name = input.readString();
				break;
			case 18:
				this.label = input.readString();
				break;
			case 26:
				this.note = input.readString();
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<LabeledStrings> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final LabeledStrings clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * volatile lets the double-checked test in emptyArray see a fully built array without locking
	 * on each call.
	 */
	private volatile static LabeledStrings[] cache;

	/**
	 * Returns one zero-length array, created lazily under the runtime's shared lock, so every
	 * caller gets the same instance.
	 */
	public static LabeledStrings[] emptyArray() {
		if (cache == null) {
			synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
				if (cache == null) {
					cache = new LabeledStrings[0];
				}
			}
		}
		return cache;
	}

	public LabeledStrings() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * A shallow clone suffices since String is immutable.
	 */
	public final LabeledStrings copy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.name != null) {
			output.writeString(1, this.name);
		}
		if (this.label != null) {
			output.writeString(2, this.label);
		}
		if (this.note != null) {
			output.writeString(3, this.note);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.name != null) {
			size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
		}
		if (this.label != null) {
			size += CodedOutputByteBufferNano.computeStringSize(2, this.label);
		}
		if (this.note != null) {
			size += CodedOutputByteBufferNano.computeStringSize(3, this.note);
		}
		return size;
	}
}
