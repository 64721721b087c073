/*
 * Holds eight optional fields, seven booleans and integers plus one nested LongPair, and converts
 * them to and from the protobuf wire format through the nano runtime. mergeFrom reads tags until
 * input ends and fills the boxed fields. writeTo emits each non-null field in field-number order,
 * and computeSerializedSize must count exactly the same fields so an enclosing length prefix
 * matches the bytes written. clone, b and c all return copy(), which deep-copies the nested
 * LongPair.
 */
package com.google.msg.records;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class FeatureFlags extends com.google.protobuf.nano.ExtendableMessageNano<FeatureFlags> implements Cloneable {
	/**
	 * Every field is boxed so that null means absent on the wire; a field holding false or 0 is
	 * still written.
	 */
	private Boolean active = null;
	public Boolean visible = null;
	public Boolean locked = null;
	public Boolean hidden = null;
	public Boolean pinned = null;
	public Integer order;
	public LongPair range = null;
	public Boolean archived = null;

	@Override
	public final com.google.protobuf.nano.MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input)
			throws IOException {
		// Each tag packs the field number and wire type as number << 3 | type, so 8 is field 1 as
		// a varint and 58 is 7 << 3 | 2, field 7 length-delimited; a tag of 0 means the input
		// ended.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return this;
			case 8:
				this.active = Boolean.valueOf(input.readBool());
				break;
			case 16:
				this.visible = Boolean.valueOf(input.readBool());
				break;
			case 24:
				this.locked = Boolean.valueOf(input.readBool());
				break;
			case 32:
				this.hidden = Boolean.valueOf(input.readBool());
				break;
			case 40:
				this.pinned = Boolean.valueOf(input.readBool());
				break;
			case 48:
				int value = input.readInt32();
				// Only values 0 to 3 are kept; any other number, such as 7, is consumed and
				// dropped, and order keeps its previous value.
				switch (value) {
				case 0:
				case 1:
				case 2:
				case 3:
					this.order = Integer.valueOf(value);
					break;
				}
				break;
			case 58:
				// Reusing an existing LongPair makes a repeated field 7 merge into it instead of
				// replacing it.
				if (this.range == null) {
					this.range = new LongPair();
				}
				input.readMessage(this.range);
				break;
			case 64:
				this.archived = Boolean.valueOf(input.readBool());
				break;
			default:
				// Unrecognized tags go to the base class; a false result stops parsing and returns
				// what has been read so far.
				if (super.storeUnknownField(input, tag))
					break;
				return this;
			}
		}
	}

	/**
	 * b and c only delegate to copy.
	 */
	public final com.google.protobuf.nano.ExtendableMessageNano<FeatureFlags> b()
			throws CloneNotSupportedException {
		return copy();
	}

	public final com.google.protobuf.nano.MessageNano c()
			throws CloneNotSupportedException {
		return copy();
	}

	@Override
	public final FeatureFlags clone() throws CloneNotSupportedException {
		return copy();
	}

	public FeatureFlags() {
		// A cachedSize of -1 marks the serialized size as not yet computed.
		this.unknownFieldData = null;
		this.cachedSize = -1;
	}

	public final FeatureFlags copy() {
		FeatureFlags copy;
		try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
		// super.clone is shallow, so the nested message is copied to keep the two objects from
		// sharing it; Boolean and Integer values are immutable and can be shared.
		if (this.range != null) {
			copy.range = this.range.copy();
		}
		return copy;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.active != null) {
			output.writeBool(1, this.active.booleanValue());
		}
		if (this.visible != null) {
			output.writeBool(2, this.visible.booleanValue());
		}
		if (this.locked != null) {
			output.writeBool(3, this.locked.booleanValue());
		}
		if (this.hidden != null) {
			output.writeBool(4, this.hidden.booleanValue());
		}
		if (this.pinned != null) {
			output.writeBool(5, this.pinned.booleanValue());
		}
		if (this.order != null) {
			output.writeInt32(6, this.order.intValue());
		}
		if (this.range != null) {
			output.writeMessage(7, this.range);
		}
		if (this.archived != null) {
			output.writeBool(8, this.archived.booleanValue());
		}
		// Unknown fields kept by mergeFrom are written after the known ones.
		super.writeTo(output);
	}

	@Override
	protected final int computeSerializedSize() {
		// Must mirror writeTo field by field; for example, active set to true adds 2 bytes, one
		// tag byte and one value byte.
		int size = super.computeSerializedSize();
		if (this.active != null) {
			size += CodedOutputByteBufferNano.computeBoolSize(1, this.active
					.booleanValue());
		}
		if (this.visible != null) {
			size += CodedOutputByteBufferNano.computeBoolSize(2, this.visible
					.booleanValue());
		}
		if (this.locked != null) {
			size += CodedOutputByteBufferNano.computeBoolSize(3, this.locked
					.booleanValue());
		}
		if (this.hidden != null) {
			size += CodedOutputByteBufferNano.computeBoolSize(4, this.hidden
					.booleanValue());
		}
		if (this.pinned != null) {
			size += CodedOutputByteBufferNano.computeBoolSize(5, this.pinned
					.booleanValue());
		}
		if (this.order != null) {
			size += CodedOutputByteBufferNano.computeInt32Size(6, this.order.intValue());
		}
		if (this.range != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(7, this.range);
		}
		if (this.archived != null) {
			size += CodedOutputByteBufferNano.computeBoolSize(8, this.archived
					.booleanValue());
		}
		return size;
	}
}
