package app.account2;

/**
 * The four reason values a PickerException can carry.
 */
public enum PickerError {
   UNSUPPORTED,
   TOO_LARGE,
   UNREADABLE,
   PICKER_UNAVAILABLE;
}
