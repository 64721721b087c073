/*
 * Holds an optional pair of 64-bit integers as protobuf fields 1 and 2. mergeFrom reads them as
 * varints, writeTo writes the non-null ones, and computeSerializedSize counts the same bytes.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class LongPair extends com.google.protobuf.nano.ExtendableMessageNano<LongPair> implements Cloneable {
	private Long start = null;
	private Long end = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// Tags 8 and 16 are fields 1 and 2 as varints; a later occurrence overwrites the
			// earlier value.
			case 8:
				this.start = Long.valueOf(input.readInt64());
				break;
			case 16:
				this.end = Long.valueOf(input.readInt64());
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<LongPair> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final LongPair clone() throws CloneNotSupportedException {
		return copy();
	}

	public LongPair() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * Both fields are immutable Long values, so the shallow clone is a full copy.
	 */
	public final LongPair copy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.start != null) {
			output.writeInt64(1, this.start.longValue());
		}
		if (this.end != null) {
			output.writeInt64(2, this.end.longValue());
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// Int64 varints grow with magnitude: 1 takes one byte after the tag, while any negative
		// value takes ten.
		if (this.start != null) {
			size += CodedOutputByteBufferNano.computeInt64Size(1, this.start.longValue());
		}
		if (this.end != null) {
			size += CodedOutputByteBufferNano.computeInt64Size(2, this.end.longValue());
		}
		return size;
	}
}
