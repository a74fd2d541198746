package raldalix;

/**
 * Thrown when a barcode was successfully detected and decoded, but
 * was not returned because its checksum feature failed.
 *
 */
public final class ChecksumException extends ReaderException {

  /**
   * Shared instance without a stack trace, returned whenever isStackTrace is false so that failed
   * decodes allocate nothing.
   */
  private static final ChecksumException checksumInstance = new ChecksumException();
  static {
    checksumInstance.setStackTrace(NO_TRACE);
  }

  private ChecksumException() {
    // do nothing
  }

  private ChecksumException(Throwable cause) {
    super(cause);
  }

  public static ChecksumException getChecksumInstance() {
    return isStackTrace ? new ChecksumException() : checksumInstance;
  }
  
  /**
   * With isStackTrace false, the cause is dropped and the shared instance is returned.
   */
  public static ChecksumException getChecksumInstance(Throwable cause) {
    return isStackTrace ? new ChecksumException(cause) : checksumInstance;
  }
  
}
