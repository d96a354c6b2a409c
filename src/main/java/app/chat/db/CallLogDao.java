package app.chat.db;

import app.calllog.CallLogEntry;

import java.util.List;

/**
 * The call_log table: one CallLogEntry per call.
 */
public interface CallLogDao {
  List<CallLogEntry> getAll();

  List<CallLogEntry> getByUserId(String userId);

  CallLogEntry getById(String id);

  void insert(CallLogEntry entry);

  void update(CallLogEntry entry);
}
