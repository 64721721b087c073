/*
 * Holds an optional name and an optional enumerated kind as protobuf fields 2 and 1. mergeFrom
 * reads both by tag, and writeTo and computeSerializedSize handle the same non-null fields in
 * field-number order.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class TypedName extends com.google.protobuf.nano.ExtendableMessageNano<TypedName> implements Cloneable {
	private String name;
	private Integer kind;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			case 8:
				// Tag 8 is field 1; only kind values 0 to 3 are kept, and any other number is read
				// and ignored.
				int value = input.readInt32();
				switch (value) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.kind = Integer.valueOf(value);
					break;
				}
				break;
			// Tag 18 is field 2, length-delimited.
			case 18:
				this.name = input.readString();
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<TypedName> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final TypedName clone() throws CloneNotSupportedException {
		return copy();
	}

	public TypedName() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	public final TypedName copy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		// kind is written before name because it has the lower field number, even though it is
		// declared second.
		if (this.kind != null) {
			output.writeInt32(1, this.kind.intValue());
		}
		if (this.name != null) {
			output.writeString(2, this.name);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.kind != null) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.kind.intValue());
		}
		if (this.name != null) {
			size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
		}
		return size;
	}
}
