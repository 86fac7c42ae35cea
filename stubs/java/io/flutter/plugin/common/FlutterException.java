// Stand-in for the Flutter v1 embedding (not available): the error carried by an error envelope,
// thrown by MethodCodec.decodeEnvelope (used by FlutterView's page-side helpers).
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
