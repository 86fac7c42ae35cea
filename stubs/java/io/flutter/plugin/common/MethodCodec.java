// Stand-in for the Flutter v1 embedding (not available): MethodCodec, turning method calls and
// result envelopes into bytes and back. The one implementation is StandardMethodCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /** Returns the success value, or throws FlutterException for an error envelope. */
    Object decodeEnvelope(ByteBuffer envelope);
}
