// Stands in for Flutter's StandardMessageCodec (engine): writes null, booleans, ints, longs, strings, lists and maps
// as tagged bytes and reads them back as the same Java types; no message decodes to null.
package io.flutter.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tags and byte order differ from Flutter's codec, and doubles, byte arrays and the other
 * types Flutter supports are rejected here.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            return read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        // Null is written as a tag byte here, while Flutter's encodeMessage returns null for a
        // null message.
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            out.writeByte(1);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            out.writeByte(2);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(3);
            out.writeLong((Long) value);
        } else if (value instanceof String) {
            out.writeByte(4);
            // writeUTF limits a string to 65535 encoded bytes and throws beyond that, unlike
            // Flutter's codec.
            out.writeUTF((String) value);
        } else if (value instanceof List) {
            out.writeByte(5);
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(6);
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static Object read(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case 0:
                return null;
            case 1:
                return in.readBoolean();
            case 2:
                return in.readInt();
            case 3:
                return in.readLong();
            case 4:
                return in.readUTF();
            case 5: {
                int size = in.readInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case 6: {
                int size = in.readInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            }
            default:
                throw new IOException("Unknown type");
        }
    }
}
