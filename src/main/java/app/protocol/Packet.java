/*
 * A mutable holder pairing a packet type name with an optional payload.
 */
package app.protocol;

public class Packet<T> {
    public String name;
    public T data;

    public Packet(String name) {
        this(name, null);
    }

    public Packet(String name, T data) {
        this.name = name;
        this.data = data;
    }
}
