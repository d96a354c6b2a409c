package app.socket2;

/**
 * Socket.IO packet
 */
public class Packet<T> {

    /**
     * Packet type.
     */
    public int type = -1;

    /**
     * Packet identifier.
     */
    public int id = -1;
    public String namespace;

    /**
     * Packet data.
     */
    public T data;

    /**
     * Number of binary attachments.
     */
    public int attachmentCount;

    /**
     * Leaves type and id at -1, data null and attachmentCount 0 until deconstruct sets it.
     */
    public Packet() {
    }

    public Packet(int type) {
        this.type = type;
    }

    public Packet(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
