/*
 * Holds three optional strings as protobuf fields 1, 2 and 3. mergeFrom stores each
 * length-delimited string by tag, and writeTo writes only the non-null ones in field order.
 * computeSerializedSize has to count the same fields so enclosing length prefixes stay correct.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class TripleString extends com.google.protobuf.nano.ExtendableMessageNano<TripleString> implements Cloneable {
	private String firstText = null;
	private String secondText = null;
	private String thirdText = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			// 10, 18 and 26 are fields 1 to 3 with wire type 2; an empty string is stored, not
			// treated as absent.
			case 10:
				firstText = input.readString();
				break;
			case 18:
				secondText = input.readString();
				break;
			case 26:
				thirdText = input.readString();
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<TripleString> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final TripleString clone() throws CloneNotSupportedException {
		return copy();
	}

	public TripleString() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * A shallow clone suffices since String is immutable.
	 */
	public final TripleString copy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.firstText != null) {
			output.writeString(1, this.firstText);
		}
		if (this.secondText != null) {
			output.writeString(2, this.secondText);
		}
		if (this.thirdText != null) {
			output.writeString(3, this.thirdText);
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// As an example, a firstText of "ab" adds four bytes: one tag byte, one length byte and
		// two characters.
		if (this.firstText != null) {
			size += CodedOutputByteBufferNano.computeStringSize(1, this.firstText);
		}
		if (this.secondText != null) {
			size += CodedOutputByteBufferNano.computeStringSize(2, this.secondText);
		}
		if (this.thirdText != null) {
			size += CodedOutputByteBufferNano.computeStringSize(3, this.thirdText);
		}
		return size;
	}
}
