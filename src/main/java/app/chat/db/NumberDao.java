package app.chat.db;

import app.calllog.MessageRecord;
import app.chat.model.MessageRoomPair;

import java.util.List;

/**
 * Contract for stored MessageRecord rows. Most queries take an address string as their filter.
 * Implementations decide how empty or null addresses behave.
 */
public interface NumberDao {
  List<MessageRecord> findNumbersLimited(String address, int limit);

  void deleteNumbersFor(String address);

  MessageRecord findNumber(String id);

  void deleteNumbers(MessageRecord... numbers);

  void deleteByKey(String address);

  List<MessageRoomPair> findSummaries(String address);

  List<MessageRecord> getAllNumbers();

  List<MessageRecord> findNumbersByTypes(String addr, List<Integer> msgIds);

  List<MessageRecord> findNumbersByContact(String addr);

  List<MessageRecord> findNumbersByPattern(String pattern, String addr);

  List<MessageRecord> findNumbersSince(String addr, long timeout);

  void insertNumber(MessageRecord messageRecord);

  MessageRecord findNumberByValue(String id);

  void removeLabel(String id);
}
