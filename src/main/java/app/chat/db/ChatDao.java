/*
 * Declares the operations on stored RecentEntity chats. Single-row lookups return one entity, list
 * queries return lists, and insert accepts any number of entities in one call.
 */
package app.chat.db;

import app.calllog.RecentEntity;

import java.util.List;

/**
 * The chats table: one row per recent chat (RecentEntity).
 */
public interface ChatDao {
  /**
   * Takes varargs, so one call can insert several chats.
   */
  void insert(RecentEntity... entity);

  List<RecentEntity> getChatsByTypeThree();

  List<RecentEntity> getUnpinnedChats();

  RecentEntity getByRecentId(String id);

  RecentEntity getByRoomId(String roomId);

  RecentEntity getByRoomIdAndLastMessageType(String roomId, int lastMessageType);

  List<RecentEntity> getChatsByTypeOne();

  List<RecentEntity> getPinnedChats();

  void deleteByRoomId(String roomId);

  void deleteByRecentId(String recordId);

  List<RecentEntity> getByName(String name);

  RecentEntity getByLastMessageId(String messageId);

  void update(RecentEntity chat);
}
