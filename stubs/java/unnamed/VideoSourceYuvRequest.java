// Stand-in for the Kwai camera SDK "Daenerys" (not available): the request the native pipeline sends
// to a VideoSourceConverter, as a serialized protobuf message. No caller reads any of its fields, so
// none is kept; parseFrom checks that the bytes are a well-formed message.
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public class VideoSourceYuvRequest {

    private VideoSourceYuvRequest() {
    }

    /** Reads the whole message, skipping every field; malformed or missing bytes throw. */
    public static VideoSourceYuvRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        if (data == null) {
            throw new InvalidProtocolBufferException("no video source yuv request");
        }
        CodedInputStream input = CodedInputStream.newInstance(data);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                input.skipField(tag);
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return new VideoSourceYuvRequest();
    }
}
