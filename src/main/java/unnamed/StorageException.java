package unnamed;

/**
 * A record store that could not be opened, read or written.
 */
public final class StorageException extends RuntimeException {
    public StorageException(final String message) {
        super(message);
    }
}
