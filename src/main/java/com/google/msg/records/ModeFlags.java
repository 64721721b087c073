/*
 * Holds two small enumerated integers and a boolean as protobuf fields 1 to 3. mergeFrom keeps an
 * enumerated value only if it falls in its accepted range. writeTo emits each non-null field in
 * field order, and computeSerializedSize must count exactly those fields.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class ModeFlags extends com.google.protobuf.nano.ExtendableMessageNano<ModeFlags> implements Cloneable {
	private Integer mode;
	private Integer level;
	private Boolean enabled;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			case 8:
				// mode accepts 0 to 4; a value such as 5 is read and discarded, leaving mode as it
				// was.
				int value = input.readInt32();
				switch (value) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					this.mode = Integer.valueOf(value);
					break;
				}
				break;
			case 16:
				// level accepts only 0 to 3, one fewer value than mode.
				int levelValue = input.readInt32();
				switch (levelValue) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.level = Integer.valueOf(levelValue);
					break;
				}
				break;
			case 24:
				this.enabled = Boolean.valueOf(input.readBool());
				break;
			default:
				// Unrecognized tags go to the base class; a false result ends parsing.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	public final com.google.protobuf.nano.ExtendableMessageNano<ModeFlags> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final ModeFlags clone() throws CloneNotSupportedException {
		return copy();
	}

	public ModeFlags() {
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	/**
	 * A shallow clone suffices because all fields are immutable boxed values.
	 */
	public final ModeFlags copy() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.mode != null) {
			output.writeInt32(1, this.mode.intValue());
		}
		if (this.level != null) {
			output.writeInt32(2, this.level.intValue());
		}
		if (this.enabled != null) {
			output.writeBool(3, this.enabled.booleanValue());
		}
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		// Because mode and level are only set from accepted values 0 to 4, each adds two bytes:
		// one tag byte and one value byte.
		if (this.mode != null) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.mode.intValue());
		}
		if (this.level != null) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, this.level.intValue());
		}
		if (this.enabled != null) {
			size += CodedOutputByteBufferNano.computeBoolSize(3, this.enabled
					.booleanValue());
		}
		return size;
	}
}
