/*
 * Converts packets to and from text. A packet is its one-digit type code plus string data, or "b"
 * plus Base64 text for binary data. Payloads are several encoded packets joined by the character
 * with code 30. Decoding a payload splits it, decodes each part and hands each packet to a
 * PacketDecodeCallback, stopping at the first parse error or when the callback returns false. The
 * two maps translate between the seven type names and the codes 0 to 6.
 */
package app.protocol;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * In text form a packet is one type digit plus its payload, and binary packets are "b" plus
 * Base64 text. Packets in a payload are joined by SEPARATOR.
 */
public class PacketCodec {
  private static final char SEPARATOR = (char)30;

  /**
   * Code values double as the digit written in front of each text packet.
   */
  private static final Map<String,Integer> typeToCode = new HashMap<String,Integer>(){{
    put("open", 0);
    put("close", 1);
    put("ping", 2);
    put("pong", 3);
    put("message", 4);
    put("upgrade", 5);
    put("noop", 6);
  }};

  /**
   * This reverse map is filled from typeToCode in the static block, so the two maps always agree.
   */
  private static final Map<Integer,String> codeToType = new HashMap<>();
  static {
    for (Map.Entry<String,Integer> entry: typeToCode.entrySet()) {
      codeToType.put(entry.getValue(), entry.getKey());
    }
  }

  /**
   * A single shared instance is returned for every parse failure. decodePayload recognizes it by
   * name and data.
   */
  private static final Packet<String> errorPacket = new Packet<String>("error", "parser error");

  public static Packet decodePacket(String data) {
    if (data == null || data.length() == 0) return errorPacket;

    // Binary data always decodes as a message packet.
    if ('b' == data.charAt(0)) {
      return new Packet("message", Base64.decode(data.substring(1), 0));
    }

    return decodeStringPacket(data);
  }

  public static Packet<String> decodeStringPacket(String data) {
    if (data == null) return errorPacket;

    int type;
    try {
      // An empty string makes charAt throw, which is mapped to -1. Letters give values of 10 or
      // more, and '7' and up are also beyond the seven codes, so all of these return errorPacket.
      type = Character.getNumericValue(data.charAt(0));
    } catch (final IndexOutOfBoundsException ignored) {
      type = -1;
    }

    if (type < 0 || type >= codeToType.size()) {
      return errorPacket;
    }

    // For example, "4hi" gives message with data "hi", and "2" gives ping with null data.
    if (data.length() > 1) {
      return new Packet(codeToType.get(type), data.substring(1));
    } else {
      return new Packet(codeToType.get(type));
    }
  }

  public static Packet<byte[]> createBinaryPacket(byte[] data) {
    return new Packet("message", data);
  }

  public static void decodePayload(String data, PacketDecodeCallback<String> callback) {
    if (data == null || data.length() == 0) {
      // An empty payload is reported as a single error packet with index 0 of 1.
      callback.onPacket(errorPacket, 0, 1);
      return;
    }

    // For example, "4hi", then code 30, then "2" splits into two parts that are delivered as
    // message "hi" and ping.
    String[] strings = data.split(String.valueOf(SEPARATOR));
    for (int i = 0, l = strings.length; i < l; i ++) {
      String string = strings[i];
      Packet packet = decodePacket(string);

      // A parse error aborts the whole payload
      if (errorPacket.name.equals(packet.name) && errorPacket.data.equals(packet.data)) {
        // Packets before the bad part have already been delivered at this point.
        callback.onPacket(errorPacket, 0, 1);
        break;
      }

      // The callback gets the index and the total count, and can return false to stop before the
      // remaining parts.
      if (!callback.onPacket(packet, i, l)) {
        break;
      }
    }
  }

  public static void encodePacket(Packet packet, PayloadSink sink) {
    if (packet.data instanceof byte[]) {
      // Binary data reaches the sink as the raw byte array, with no type digit.
      sink.accept(packet.data);
    } else {
      Integer type = typeToCode.get(packet.name);
      sink.accept(String.valueOf(type) + (packet.data != null ? String.valueOf(packet.data) : ""));
    }
  }

  private static void encodePacketWithBinaryPrefix(Packet packet, final PayloadSink<String> sink) {
    if (packet.data instanceof byte[]) {
      // The "b" prefix is what decodePacket checks to choose Base64 decoding.
      sink.accept("b" + Base64.encodeToString((byte[]) packet.data, 0));
    } else {
      encodePacket(packet, sink);
    }
  }

  public static void encodePayload(Packet[] packets, final PayloadSink<String> sink) {
    // With no packets the sink receives "0:" instead of an empty string.
    if (packets.length == 0) {
      sink.accept("0:");
      return;
    }

    final StringBuilder buffer = new StringBuilder();
    for (int i = 0, l = packets.length; i < l; i++) {
      final boolean isLast = i == l-1;
      // The separator is added after every packet except the last, so there is no trailing
      // separator.
      PacketCodec.encodePacketWithBinaryPrefix(packets[i], new PayloadSink<String>() {
        @Override
        public void accept(String data) {
          buffer.append(data);
          if (!isLast) {
            buffer.append(SEPARATOR);
          }
        }
      });
    }

    sink.accept(buffer.toString());
  }

  public interface PacketDecodeCallback<T> {
    boolean onPacket(Packet<T> packet, int index, int total);
  }

  public interface PayloadSink<T> {
    void accept(T data);
  }

}
