/*
 * A checked exception for a failed card read that carries an error code, an optional message and a
 * position. Its own message field is separate from the one it passes to Exception.
 */
package app.reader;

public final class CardReadException extends Exception {
    public final CardReadError code;
    public final String message;
    public final int position;

    // Bit 2 of defaults drops the message, bit 4 resets the position to 0
    public CardReadException(CardReadError cardReadError, String message, int position, int defaults) {
        // The message passed to Exception is the error code's name, so getMessage returns the code
        // name and not the message field.
        super(cardReadError.name());
        String resolvedMessage = (defaults & 2) != 0 ? null : message;
        // For example, defaults of 6 sets both bits, which gives a null message and position 0,
        // while defaults of 0 keeps both arguments.
        int resolvedPosition = (defaults & 4) != 0 ? 0 : position;
        this.code = cardReadError;
        this.message = resolvedMessage;
        this.position = resolvedPosition;
    }

    public CardReadException(CardReadError cardReadError) {
        this(cardReadError, null, 0, 6);
    }

    public CardReadException(CardReadError cardReadError, String message) {
        this(cardReadError, message, 0, 4);
    }
}
