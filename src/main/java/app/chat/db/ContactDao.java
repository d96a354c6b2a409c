/*
 * Declares the operations on stored ContactRecord rows, with single lookups by numeric contact id
 * or by lookup key and list queries by name or favorites.
 */
package app.chat.db;

import app.calllog.ContactRecord;

import java.util.List;

/**
 * The contacts table: the phone's contacts as ContactRecord rows.
 */
public interface ContactDao {
  void update(ContactRecord contact);

  List<ContactRecord> getAllContacts();

  List<ContactRecord> searchByName(String query);

  void insert(ContactRecord contact);

  ContactRecord findByContactId(long contactId);

  List<ContactRecord> getFavorites();

  void deleteAll();

  ContactRecord findByLookUpKey(String lookUpKey);
}
