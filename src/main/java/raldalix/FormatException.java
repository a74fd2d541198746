package raldalix;

/**
 * Thrown when a barcode was successfully detected, but some aspect of
 * the content did not conform to the barcode's format rules. This could have
 * been due to a mis-detection.
 *
 */
public final class FormatException extends ReaderException {

  /**
   * Shared, traceless instance that is reused whenever isStackTrace is false.
   */
  private static final FormatException formatInstance = new FormatException();
  static {
    formatInstance.setStackTrace(NO_TRACE);
  }

  private FormatException() {
    // do nothing
  }

  private FormatException(Throwable cause) {
    super(cause);
  }

  public static FormatException getFormatInstance() {
    return isStackTrace ? new FormatException() : formatInstance;
  }
  
  /**
   * The cause is kept only when isStackTrace is true; otherwise the shared instance comes back
   * without it.
   */
  public static FormatException getFormatInstance(Throwable cause) {
    return isStackTrace ? new FormatException(cause) : formatInstance;
  }
  
}
