// Stand-in for the Flutter v1 embedding (not available): StandardMethodCodec, a real binary codec.
// Values are written as a type byte plus payload, little-endian, no alignment padding:
//   0 null, 1 true, 2 false, 3 int32 (Integer/Short/Byte), 4 int64 (Long), 6 float64 (Double/Float),
//   7 UTF-8 String, 8 byte[], 9 int[], 10 long[], 11 double[], 12 List, 13 Map.
// Sizes: < 254 in one byte; 254 + uint16; 255 + int32. Any other value type is rejected with
// IllegalArgumentException (as Flutter does, e.g. for kotlin.Unit).
// A method call is value(method name) + value(arguments). An envelope is 0 + value (success) or
// 1 + code + message + details (error). Encoded buffers are returned with position = length
// (limit = capacity = length), the way the engine reads them; decoders read from 0 to limit.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6,
            STRING = 7, BYTE_ARRAY = 8, INT_ARRAY = 9, LONG_ARRAY = 10, DOUBLE_ARRAY = 11,
            LIST = 12, MAP = 13;

    private StandardMethodCodec() {
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, methodCall.method);
        writeValue(out, methodCall.arguments);
        return toBuffer(out);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        ByteBuffer in = reader(methodCall);
        Object method = readValue(in);
        Object arguments = readValue(in);
        if (!(method instanceof String) || in.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        writeValue(out, result);
        return toBuffer(out);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        writeValue(out, errorCode);
        writeValue(out, errorMessage);
        writeValue(out, errorDetails);
        return toBuffer(out);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        ByteBuffer in = reader(envelope);
        byte flag = in.get();
        if (flag == 0) {
            Object result = readValue(in);
            if (!in.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = readValue(in);
            Object message = readValue(in);
            Object details = readValue(in);
            if (code instanceof String && (message == null || message instanceof String) && !in.hasRemaining()) {
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    // ---- writing ----

    private static ByteBuffer toBuffer(ByteArrayOutputStream out) {
        byte[] bytes = out.toByteArray();
        // Flutter's codec returns a direct buffer from ByteBuffer.allocateDirect; this stub
        // returns a heap buffer, with the same position (equal to the length) and limit.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            out.write(size & 0xff);
            out.write((size >>> 8) & 0xff);
        } else {
            out.write(255);
            writeInt(out, size);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 0; i < 4; i++) {
            out.write((v >>> (8 * i)) & 0xff);
        }
    }

    private static void writeLong(ByteArrayOutputStream out, long v) {
        for (int i = 0; i < 8; i++) {
            out.write((int) ((v >>> (8 * i)) & 0xff));
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(NULL);
        } else if (value == Boolean.TRUE) {
            out.write(TRUE);
        } else if (value == Boolean.FALSE) {
            out.write(FALSE);
        } else if (value instanceof Boolean) {
            out.write(((Boolean) value) ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(INT);
            writeInt(out, ((Number) value).intValue());
        } else if (value instanceof Long) {
            out.write(LONG);
            writeLong(out, (Long) value);
        } else if (value instanceof Double || value instanceof Float) {
            out.write(DOUBLE);
            writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof String) {
            out.write(STRING);
            byte[] bytes = ((String) value).getBytes(UTF8);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.write(BYTE_ARRAY);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof int[]) {
            int[] a = (int[]) value;
            out.write(INT_ARRAY);
            writeSize(out, a.length);
            for (int v : a) {
                writeInt(out, v);
            }
        } else if (value instanceof long[]) {
            long[] a = (long[]) value;
            out.write(LONG_ARRAY);
            writeSize(out, a.length);
            for (long v : a) {
                writeLong(out, v);
            }
        } else if (value instanceof double[]) {
            double[] a = (double[]) value;
            out.write(DOUBLE_ARRAY);
            writeSize(out, a.length);
            for (double v : a) {
                writeLong(out, Double.doubleToLongBits(v));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(LIST);
            writeSize(out, list.size());
            for (Object o : list) {
                writeValue(out, o);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(MAP);
            writeSize(out, map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                writeValue(out, e.getKey());
                writeValue(out, e.getValue());
            }
        } else {
            // Flutter's codec also writes a BigInteger, as type 5 carrying its hexadecimal digits
            // as a string; this stub has no type 5, so a BigInteger is rejected here.
            throw new IllegalArgumentException("Unsupported value: " + value + " (" + value.getClass().getName() + ")");
        }
    }

    // ---- reading ----

    /** A little-endian view of bytes [0, length) of an encoded buffer. */
    private static ByteBuffer reader(ByteBuffer buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException("Message corrupted: null");
        }
        ByteBuffer in = buffer.duplicate();
        // An encoded buffer carries its length in position (engine convention); a buffer that was
        // already rewound or wrapped (position 0) is read up to its limit.
        int end = in.position() > 0 ? in.position() : in.limit();
        in.position(0);
        in.limit(end);
        return in.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    private static int readSize(ByteBuffer in) {
        int b = in.get() & 0xff;
        if (b < 254) {
            return b;
        } else if (b == 254) {
            return in.getShort() & 0xffff;
        }
        return in.getInt();
    }

    private static Object readValue(ByteBuffer in) {
        if (!in.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted: truncated");
        }
        byte type = in.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case INT:
                return in.getInt();
            case LONG:
                return in.getLong();
            // Flutter's reader skips padding to an 8-byte boundary before a double, and after the
            // size of an int, long or double array to a 4- or 8-byte boundary; this stub reads
            // straight on, matching only its own unpadded writer.
            case DOUBLE:
                return in.getDouble();
            case STRING: {
                byte[] bytes = new byte[readSize(in)];
                in.get(bytes);
                return new String(bytes, UTF8);
            }
            case BYTE_ARRAY: {
                byte[] bytes = new byte[readSize(in)];
                in.get(bytes);
                return bytes;
            }
            case INT_ARRAY: {
                int[] a = new int[readSize(in)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.getInt();
                }
                return a;
            }
            case LONG_ARRAY: {
                long[] a = new long[readSize(in)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.getLong();
                }
                return a;
            }
            case DOUBLE_ARRAY: {
                double[] a = new double[readSize(in)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.getDouble();
                }
                return a;
            }
            case LIST: {
                int size = readSize(in);
                List<Object> list = new ArrayList<Object>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case MAP: {
                int size = readSize(in);
                Map<Object, Object> map = new HashMap<Object, Object>();
                for (int i = 0; i < size; i++) {
                    Object key = readValue(in);
                    map.put(key, readValue(in));
                }
                return map;
            }
            // Flutter decodes type 5 as a BigInteger; here type 5 ends in this exception like any
            // unknown type.
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}
