/*
 * Groups up to four optional Vector3 messages as protobuf fields 1 to 4 and is itself nested in
 * GroupWrapper. mergeFrom parses each length-delimited vector into its slot, and copy deep-copies
 * every present vector. writeTo and computeSerializedSize walk the same four fields in order, so
 * the length prefix and the written bytes agree.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class VectorGroup extends com.google.protobuf.nano.ExtendableMessageNano<VectorGroup> implements Cloneable {
	private Vector3 first = null;
	private Vector3 second = null;
	private Vector3 third = null;
	private Vector3 fourth = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// Tags 10, 18, 26 and 34 are fields 1 to 4, length-delimited; each slot reuses an
			// existing Vector3, so repeated occurrences merge field by field.
			case 10:
				if (this.first == null) {
					this.first = new Vector3();
				}
				input.readMessage(this.first);
				break;
			case 18:
				if (this.second == null) {
					this.second = new Vector3();
				}
				input.readMessage(this.second);
				break;
			case 26:
				if (this.third == null) {
					this.third = new Vector3();
				}
				input.readMessage(this.third);
				break;
			case 34:
				if (this.fourth == null) {
					this.fourth = new Vector3();
				}
				input.readMessage(this.fourth);
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<VectorGroup> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final VectorGroup clone() throws CloneNotSupportedException {
		return copy();
	}

	public VectorGroup() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	public final VectorGroup copy() {
		VectorGroup copy;
		try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
		// Each present vector is copied so the clone's vectors can change without affecting the
		// original; absent ones stay null from the shallow clone.
		if (this.first != null) {
			copy.first = this.first.copy();
		}
		if (this.second != null) {
			copy.second = this.second.copy();
		}
		if (this.third != null) {
			copy.third = this.third.copy();
		}
		if (this.fourth != null) {
			copy.fourth = this.fourth.copy();
		}
		return copy;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.first != null) {
			output.writeMessage(1, this.first);
		}
		if (this.second != null) {
			output.writeMessage(2, this.second);
		}
		if (this.third != null) {
			output.writeMessage(3, this.third);
		}
		if (this.fourth != null) {
			output.writeMessage(4, this.fourth);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.first != null) {
			// With all three coordinates set, each vector adds 17 bytes: one tag byte, one length
			// byte and 15 bytes of content.
			size += CodedOutputByteBufferNano.computeMessageSize(1, this.first);
		}
		if (this.second != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(2, this.second);
		}
		if (this.third != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(3, this.third);
		}
		if (this.fourth != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(4, this.fourth);
		}
		return size;
	}
}
