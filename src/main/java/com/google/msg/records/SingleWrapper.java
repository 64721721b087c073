/*
 * Wraps one optional InnerMessage as field 1 of a protobuf message. mergeFrom reads it, writeTo
 * writes it, and computeSerializedSize sizes it; the last two must stay in step.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class SingleWrapper extends com.google.protobuf.nano.ExtendableMessageNano<SingleWrapper> implements Cloneable {
	private InnerMessage inner = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// Tag 10 is field 1, length-delimited; the existing InnerMessage is reused, so a
			// second occurrence merges into the first.
			case 10:
				if (this.inner == null) {
					this.inner = new InnerMessage();
				}
				input.readMessage(this.inner);
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<SingleWrapper> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final SingleWrapper clone() throws CloneNotSupportedException {
		return copy();
	}

	public SingleWrapper() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	public final SingleWrapper copy() {
		SingleWrapper copy;
		try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
		// Calling copy on the inner message keeps the clone from sharing it with the original.
		if (this.inner != null) {
			copy.inner = this.inner.copy();
		}
		return copy;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.inner != null) {
			output.writeMessage(1, this.inner);
		}
		// Unknown fields kept during parsing follow the known field.
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.inner != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(1, this.inner);
		}
		return size;
	}
}
