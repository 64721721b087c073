/*
 * Holds three optional floats as protobuf fields 1 to 3. mergeFrom parses them, writeTo emits them
 * in field order, and computeSerializedSize must count the same fields. VectorGroup nests up to
 * four of these.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class Vector3 extends com.google.protobuf.nano.ExtendableMessageNano<Vector3> implements Cloneable {
	/**
	 * Null marks an absent coordinate, unlike 0.0f, which is still written.
	 */
	private Float x = null;
	private Float y = null;
	private Float z = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// 13, 21 and 29 are fields 1, 2 and 3 with wire type 5, fixed 32 bits; for z, 3 << 3 |
			// 5 = 29.
			case 13:
				this.x = Float.valueOf(input.readFloat());
				break;
			case 21:
				this.y = Float.valueOf(input.readFloat());
				break;
			case 29:
				this.z = Float.valueOf(input.readFloat());
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<Vector3> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final Vector3 clone() throws CloneNotSupportedException {
		return copy();
	}

	public Vector3() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * A shallow clone suffices because Float values are immutable.
	 */
	public final Vector3 copy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.x != null) {
			output.writeFloat(1, this.x.floatValue());
		}
		if (this.y != null) {
			output.writeFloat(2, this.y.floatValue());
		}
		if (this.z != null) {
			output.writeFloat(3, this.z.floatValue());
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// With all three coordinates set the total is 15 bytes: five per field, one tag byte plus
		// four float bytes.
		if (this.x != null) {
			size += CodedOutputByteBufferNano.computeFloatSize(1, this.x.floatValue());
		}
		if (this.y != null) {
			size += CodedOutputByteBufferNano.computeFloatSize(2, this.y.floatValue());
		}
		if (this.z != null) {
			size += CodedOutputByteBufferNano.computeFloatSize(3, this.z.floatValue());
		}
		return size;
	}
}
