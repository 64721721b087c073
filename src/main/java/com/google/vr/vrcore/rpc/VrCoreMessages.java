/*
 * Nano protobuf message SettingsRequest carrying a package name as field 1 and a nested az payload
 * as field 2. Serialization, size computation and parsing each deal with these two fields only,
 * and pass everything else to the ExtendableMessageNano base, which keeps unknown fields so they
 * are written back out.
 */
package com.google.vr.vrcore.rpc;

import com.google.msg.records.az;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public interface VrCoreMessages
{

    public static final class SettingsRequest extends ExtendableMessageNano<SettingsRequest>
    {

        public String packageName;
        public az payload;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input)
        	throws IOException
        {
            return mergeFromStream(input);
        }

        public SettingsRequest()
        {
            // Clearing in the constructor leaves every field unset and cachedSize at -1.
            clear();
        }

        public final SettingsRequest clear()
        {
            packageName = null;
            payload = null;
            unknownFieldData = null;
            // -1 marks the serialized size as not yet computed, so it is computed again on demand.
            cachedSize = -1;
            return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano codedoutputbytebuffernano)
        	throws IOException
        {
            // Null fields are left out of the output entirely, and computeSerializedSize skips
            // them in the same way so the two stay consistent.
            if (packageName != null)
                codedoutputbytebuffernano.writeString(1, packageName);
            if (payload != null)
                codedoutputbytebuffernano.writeMessage(2, payload);
            // The base writes stored unknown fields after the known ones.
            super.writeTo(codedoutputbytebuffernano);
        }

        @Override
        protected final int computeSerializedSize()
        {
            int i = super.computeSerializedSize();
            if (packageName != null)
                i += CodedOutputByteBufferNano.computeStringSize(1, packageName);
            if (payload != null)
                i += CodedOutputByteBufferNano.computeMessageSize(2, payload);
            return i;
        }

        public final SettingsRequest mergeFromStream(CodedInputByteBufferNano input)
        	throws IOException
        {
            do
            {
                // A tag is the field number shifted left three bits plus the wire type: 10 is (1
                // << 3) | 2, a length-delimited field 1, and 18 is (2 << 3) | 2 for field 2.
                int tag = input.readTag();
                switch (tag)
                {
                default:
                    // A false result from storeUnknownField ends parsing, returning the message as
                    // read so far.
                    if (!super.storeUnknownField(input, tag))
                        return this;
                    break;

                // Tag 0 means the input is exhausted.
                case 0:
                    return this;

                case 10:
                    packageName = input.readString();
                    break;

                case 18:
                    // An existing payload is reused, so a repeated field 2 merges into it instead
                    // of replacing it.
                    if (payload == null)
                        payload = new az();
                    input.readMessage(payload);
                    break;
                }
            } while (true);
        }
    }

}
