package database;

/**
 * Told on the main thread when a database task has finished.
 */
public interface DatabaseCallback {
    void onDatabaseFinished();
}
