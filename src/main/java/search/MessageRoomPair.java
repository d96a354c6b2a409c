package search;

/**
 * A message found by text search with the chat it belongs to, both as their stored JSON.
 */
public class MessageRoomPair {
    public String messageJson;
    public String roomJson;
}
