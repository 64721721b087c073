/*
 * Wraps a single optional VectorGroup as field 1 of a protobuf message. mergeFrom reads it,
 * writeTo writes it, and computeSerializedSize sizes it; the last two must agree or the length
 * prefix will be wrong.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class GroupWrapper extends com.google.protobuf.nano.ExtendableMessageNano<GroupWrapper> implements Cloneable {

	private VectorGroup inner = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// Tag 10 is field 1, length-delimited; an existing VectorGroup is reused, so repeated
			// occurrences merge into one.
			case 10:
				if (inner == null) {
					inner = new VectorGroup();
				}
				input.readMessage(inner);
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<GroupWrapper> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final GroupWrapper clone() throws CloneNotSupportedException {
		return copy();
	}

	public GroupWrapper() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	public final GroupWrapper copy() {
		GroupWrapper copy;
		try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
		// The nested group is copied so the clone and the original do not share mutable Vector3
		// data.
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
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.inner != null) {
			// computeMessageSize counts the tag, the length prefix and the inner group's own size.
			size += CodedOutputByteBufferNano.computeMessageSize(1, this.inner);
		}
		return size;
	}
}
