/*
 * Splits byte arrays out of a packet's JSON payload before sending and puts them back after
 * receipt. deconstruct walks the data tree with extractBinary, swapping each byte[] for a
 * placeholder object whose num is its index in the attachment list. reconstruct walks the tree
 * with reinsertBinary and swaps each placeholder back for buffers[num]. Both methods replace data
 * on the Packet they are given and set its attachmentCount.
 */
package app.socket2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryPacketCodec {
    private static final Logger logger = Logger.getLogger(BinaryPacketCodec.class.getName());


    /**
     * Builds new arrays and objects rather than editing the source. A JSONException at any level
     * makes that level's result null.
     */
    private static Object extractBinary(Object src, List<byte[]> attachments) {
        if (src == null) return null;
        if (src instanceof byte[]) {
            JSONObject placeholder = new JSONObject();
            try {
                placeholder.put("_placeholder", true);
                // num is read before the add below, so the first byte[] found gets 0 and the
                // second gets 1, matching their positions in attachments.
                placeholder.put("num", attachments.size());
            } catch (JSONException e) {
                logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                return null;
            }
            attachments.add((byte[]) src);
            return placeholder;
        } else if (src instanceof JSONArray) {
            JSONArray dst = new JSONArray();
            JSONArray srcArray = ((JSONArray) src);
            int length = srcArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    // Each element keeps its index, so the copied array lines up with the source.
                    dst.put(i, extractBinary(srcArray.get(i), attachments));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return dst;
        } else if (src instanceof  JSONObject) {
            JSONObject dst;
            dst = new JSONObject();
            JSONObject data = (JSONObject) src;
            Iterator iter = data.keys();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                try {
                    dst.put(key, extractBinary(data.get(key), attachments));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
            return dst;
        } else {
            return src;
        }
    }

    /**
     * Unlike extraction, this edits arrays and non-placeholder objects in place and returns the
     * same instances.
     */
    private static Object reinsertBinary(Object data, byte[][] buffers) {
        if (data instanceof JSONArray) {
            JSONArray arr = (JSONArray) data;
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                try {
                    arr.put(i, reinsertBinary(arr.get(i), buffers));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return arr;
        } else if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            if (json.optBoolean("_placeholder")) {
                int num = json.optInt("num", -1);
                // A placeholder whose num is missing or out of range becomes null instead of
                // throwing; for example, num 2 with two buffers.
                return (num >= 0 && num < buffers.length) ? buffers[num] : null;
            } else {
                Iterator iter = json.keys();
                while (iter.hasNext()) {
                    String key = (String)iter.next();
                    try {
                        json.put(key, reinsertBinary(json.get(key), buffers));
                    } catch (JSONException e) {
                        logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                        return null;
                    }
                }
                return json;
            }
        } else {
            return data;
        }
    }

    /**
     * Replaces binary packet data with placeholders.
     *
     * @param packet the packet.
     * @return deconstructed packet instance.
     */
    public static EncodedPacket deconstruct(Packet packet) {
        List<byte[]> buffers = new ArrayList<byte[]>();
        // The packet itself is modified, not copied. Its data becomes the placeholder tree, and
        // attachmentCount records how many buffers must accompany it.
        packet.data = extractBinary(packet.data, buffers);
        packet.attachmentCount = buffers.size();
        EncodedPacket encodedPacket = new EncodedPacket();
        encodedPacket.packet = packet;
        encodedPacket.attachments = buffers.toArray(new byte[buffers.size()][]);
        return encodedPacket;
    }

    /**
     *   Reconstruct a packet with buffers.
     *
     * @param packet the packet.
     * @param buffers binary data.
     * @return reconstructed packet.
     */
    public static Packet reconstruct(Packet packet, byte[][] buffers) {
        packet.data = reinsertBinary(packet.data, buffers);
        packet.attachmentCount = -1; // the attachment is no longer needed.
        return packet;
    }

    /**
     * Pairs the rewritten packet with its byte arrays in placeholder order, so attachments[n] is
     * the array that num n refers to.
     */
    public static class EncodedPacket {
        public Packet packet;
        public byte[][] attachments;
    }
}
