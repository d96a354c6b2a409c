/*
 * Checks and requests the two calendar permissions and inserts a calendar event with a zero-minute
 * alert through the CalendarContract provider. Check hasReminderPermission, or request the
 * permissions, before calling addReminder, because addReminder does not check them itself.
 */
package reminder;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.TimeZone;

/**
 * Puts a "call back" reminder into the device calendar: an event with an alert at its start.
 */
public final class ReminderHelper {
    /**
     * Both reading and writing are needed: addReminder queries the calendars and then inserts into
     * events and reminders.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private ReminderHelper() {
    }

    /**
     * True only when every permission in PERMISSIONS is granted.
     */
    public static boolean hasReminderPermission(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result is delivered to the activity's onRequestPermissionsResult with this requestCode.
     */
    public static void requestReminderPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }

    /** Adds the event to the first calendar on the device; without one nothing is added. */
    public static void addReminder(Activity activity, String title, long startTime, long endTime, String description) {
        ContentResolver resolver = activity.getContentResolver();
        long calendarId;
        // The query has no selection or sort, so the calendar used is whichever row the provider
        // returns first. try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // A null cursor or an empty table means there is no calendar, and the method returns
            // without adding anything.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            calendarId = cursor.getLong(0);
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        // Start and end are in milliseconds since the epoch, as CalendarContract expects.
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        // The provider rejects event inserts without a time zone; the device's default zone is
        // used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // A failed insert stops here, so no reminder is added without an event.
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the returned Uri, for example
        // ".../events/42" gives 42.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // Zero minutes puts the alert at the event's start time.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }
}
