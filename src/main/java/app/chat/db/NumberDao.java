/*
 * Declares the operations on stored messages that the program calls; the SQL behind them belongs
 * to the implementation. The two single-key lookups return one MessageRecord each, the other
 * queries return lists, and findSummaries returns MessageRoomPair values.
 */
package app.chat.db;

import app.calllog.MessageRecord;
import search.MessageRoomPair;

import java.util.List;

/**
 * Contract for stored MessageRecord rows (the messages table). The string filters are compared
 * with LIKE.
 */
public interface NumberDao {
  /**
   * Varargs, so one call can store several records.
   */
  void insertMessage(MessageRecord... insert);

  void removeLabel(String id);

  void deleteByKey(String roomId);

  void deleteByMessageId(String messageId);

  void deleteMessagesFor(String messageId);

  void updateMessage(MessageRecord update);

  MessageRecord findMessageByLocalId(String localId);

  MessageRecord findMessageById(String messageId);

  List<MessageRecord> getAllMessages();

  List<MessageRecord> findMessagesByTypes(String roomId, List<Integer> messageTypes);

  List<MessageRecord> findMessagesByPattern(String roomId, String text);

  List<MessageRecord> findMessagesByContact(String roomId);

  List<MessageRecord> findMessagesLimited(String roomId, int messageType);

  List<MessageRecord> findMessagesSince(String roomId, long date);

  /**
   * Takes only a text filter and no room id.
   */
  List<MessageRoomPair> findSummaries(String text);
}
