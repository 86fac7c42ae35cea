// Stand-in for the Kanas analytics SDK (not available): base log packages (user, device, network,
// location, A/B test) as protobuf-nano messages, plus the small field-list codec they all share.
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class BasePackages {
  private BasePackages() {
  }

  /**
   * A nano message whose wire fields are its public fields named in the constructor; the n-th name
   * is field number n. Supported field types: String, int, long, double, boolean, a Message and an
   * array of Messages (repeated). Default values (0, false, "", null, empty array) are not written.
   */
  public abstract static class Message extends MessageNano {
    private final transient String[] wireFields;

    protected Message(String... wireFields) {
      this.wireFields = wireFields;
    }

    private Field field(int index) {
      try {
        return getClass().getField(wireFields[index]);
      } catch (NoSuchFieldException e) {
        throw new IllegalStateException(getClass().getName() + " has no field " + wireFields[index], e);
      }
    }

    private Object value(Field f) {
      try {
        return f.get(this);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    protected int computeSerializedSize() {
      int size = 0;
      for (int i = 0; i < wireFields.length; i++) {
        int no = i + 1;
        Object v = value(field(i));
        if (v instanceof String) {
          if (!((String) v).isEmpty()) size += CodedOutputByteBufferNano.computeStringSize(no, (String) v);
        } else if (v instanceof Integer) {
          if ((Integer) v != 0) size += CodedOutputByteBufferNano.computeInt32Size(no, (Integer) v);
        } else if (v instanceof Long) {
          if ((Long) v != 0L) size += CodedOutputByteBufferNano.computeInt64Size(no, (Long) v);
        } else if (v instanceof Double) {
          if (Double.doubleToLongBits((Double) v) != 0L) size += CodedOutputByteBufferNano.computeDoubleSize(no, (Double) v);
        } else if (v instanceof Boolean) {
          if ((Boolean) v) size += CodedOutputByteBufferNano.computeBoolSize(no, true);
        } else if (v instanceof MessageNano) {
          size += CodedOutputByteBufferNano.computeMessageSize(no, (MessageNano) v);
        } else if (v instanceof MessageNano[]) {
          for (MessageNano m : (MessageNano[]) v) {
            if (m != null) size += CodedOutputByteBufferNano.computeMessageSize(no, m);
          }
        }
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano out) throws IOException {
      for (int i = 0; i < wireFields.length; i++) {
        int no = i + 1;
        Object v = value(field(i));
        if (v instanceof String) {
          if (!((String) v).isEmpty()) out.writeString(no, (String) v);
        } else if (v instanceof Integer) {
          if ((Integer) v != 0) out.writeInt32(no, (Integer) v);
        } else if (v instanceof Long) {
          if ((Long) v != 0L) out.writeInt64(no, (Long) v);
        } else if (v instanceof Double) {
          if (Double.doubleToLongBits((Double) v) != 0L) out.writeDouble(no, (Double) v);
        } else if (v instanceof Boolean) {
          if ((Boolean) v) out.writeBool(no, true);
        } else if (v instanceof MessageNano) {
          out.writeMessage(no, (MessageNano) v);
        } else if (v instanceof MessageNano[]) {
          for (MessageNano m : (MessageNano[]) v) {
            if (m != null) out.writeMessage(no, m);
          }
        }
      }
    }

    @Override
    public Message mergeFrom(CodedInputByteBufferNano in) throws IOException {
      while (true) {
        int tag = in.readTag();
        if (tag == 0) {
          return this;
        }
        int no = WireFormatNano.getTagFieldNumber(tag);
        int wireType = tag & 7;
        if (no < 1 || no > wireFields.length || !readField(in, field(no - 1), wireType)) {
          if (!WireFormatNano.parseUnknownField(in, tag)) {
            return this;
          }
        }
      }
    }

    /** Reads one value into f; false when the wire type does not fit the field (caller skips it). */
    private boolean readField(CodedInputByteBufferNano in, Field f, int wireType) throws IOException {
      Class<?> t = f.getType();
      try {
        if (t == String.class && wireType == 2) {
          f.set(this, in.readString());
        } else if (t == int.class && wireType == 0) {
          f.setInt(this, in.readInt32());
        } else if (t == long.class && wireType == 0) {
          f.setLong(this, in.readInt64());
        } else if (t == boolean.class && wireType == 0) {
          f.setBoolean(this, in.readBool());
        } else if (t == double.class && wireType == 1) {
          f.setDouble(this, in.readDouble());
        } else if (MessageNano.class.isAssignableFrom(t) && wireType == 2) {
          MessageNano m = (MessageNano) f.get(this);
          if (m == null) {
            m = (MessageNano) t.newInstance();
            f.set(this, m);
          }
          in.readMessage(m);
        } else if (t.isArray() && MessageNano.class.isAssignableFrom(t.getComponentType()) && wireType == 2) {
          Object old = f.get(this);
          int n = old == null ? 0 : Array.getLength(old);
          Object grown = Array.newInstance(t.getComponentType(), n + 1);
          if (n > 0) System.arraycopy(old, 0, grown, 0, n);
          MessageNano m = (MessageNano) t.getComponentType().newInstance();
          in.readMessage(m);
          Array.set(grown, n, m);
          f.set(this, grown);
        } else {
          return false;
        }
      } catch (IllegalAccessException | InstantiationException e) {
        throw new IllegalStateException(e);
      }
      return true;
    }
  }

  public static final class UserPackage extends Message {
    public String userId = "";
    public String deviceId = "";
    public String iuId = "";
    public String globalId = "";

    public UserPackage() {
      super("userId", "deviceId", "iuId", "globalId");
    }
  }

  public static final class DevicePackage extends Message {
    public String osVersion = "";
    public String model = "";

    public DevicePackage() {
      super("osVersion", "model");
    }
  }

  public static final class NetworkPackage extends Message {
    public int type;
    public String extra = "";
    public String deviceInfo = "";

    public NetworkPackage() {
      super("type", "extra", "deviceInfo");
    }
  }

  public static final class LocationPackage extends Message {
    public String country = "";
    public String province = "";
    public String city = "";
    public String county = "";
    public String street = "";
    public double latitude;
    public double longitude;

    public LocationPackage() {
      super("country", "province", "city", "county", "street", "latitude", "longitude");
    }
  }

  public static final class AbTestPackage extends Message {
    public String name = "";
    public String value = "";

    public AbTestPackage() {
      super("name", "value");
    }
  }
}
