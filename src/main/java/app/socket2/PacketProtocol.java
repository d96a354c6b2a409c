/*
 * Declares the callback contracts around packets. A handler receives each packet together with an
 * acknowledgement callback. A transport sends text or binary frames and reports packets once they
 * are written. PACKET_TYPES lists the packet type names in a fixed order.
 */
package app.socket2;

public interface PacketProtocol {
    public interface PacketHandler {
        void handlePacket(Packet packet, AckCallback ack);

        interface AckCallback {
            void call(Object[] args);
        }
    }

    public interface Transport {
         void sendPacket(WriteCallback callback);

         void sendText(String text);
         void sendBinary(byte[] data);



        interface WriteCallback {
            void onPacketWritten(Packet packet);
        }

        public void destroy();
    }


    final static String[] PACKET_TYPES = {
            "CONNECT",
            "DISCONNECT",
            "EVENT",
            "ACK",
            "ERROR",
            "BINARY_EVENT",
            "BINARY_ACK"
    };
}
