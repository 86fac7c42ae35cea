/*
 * Decodes the recorder's protobuf-encoded output into a file path and a duration by reading tags
 * directly with CodedInputStream rather than through a generated message class.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/** What a finished recording produced: the file and its duration in milliseconds. */
public class RecordingResult {
    private String path = "";
    private long duration;

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    /** Parses the recorder's serialized result: field 1 = path, field 2 = duration (ms); other fields are skipped. */
    public static RecordingResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
        RecordingResult result = new RecordingResult();
        // Null input throws, but an empty array parses to path "" and duration 0, because the
        // first readTag returns 0.
        if (data == null) {
            throw new InvalidProtocolBufferException("no recording result");
        }
        CodedInputStream input = CodedInputStream.newInstance(data);
        try {
            int tag;
            // readTag returns 0 at the end of the input, which ends the loop; if a field repeats,
            // its last value wins.
            while ((tag = input.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1:
                        // Bytes that are not valid UTF-8 throw InvalidProtocolBufferException
                        // here.
                        result.path = input.readStringRequireUtf8();
                        break;
                    case 2:
                        result.duration = input.readInt64();
                        break;
                    default:
                        // Unknown fields are skipped, so fields added by the recorder later do not
                        // break parsing.
                        input.skipField(tag);
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            // Other I/O errors are rewrapped so that callers handle a single exception type.
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return result;
    }
}
