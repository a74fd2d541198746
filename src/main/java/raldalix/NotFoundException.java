package raldalix;

/**
 * Thrown when a barcode was not found in the image. It might have been
 * partially detected but could not be confirmed.
 *
 */
@SuppressWarnings("serial")
public final class NotFoundException extends ReaderException {

  private static final NotFoundException notFoundInstance = new NotFoundException();
  static {
    notFoundInstance.setStackTrace(NO_TRACE);
  }

  private NotFoundException() {
    // do nothing
  }

  /**
   * Always returns the same traceless instance, whatever isStackTrace says, so callers must not
   * store per-call state on it.
   */
  public static NotFoundException getNotFoundInstance() {
    return notFoundInstance;
  }
  
}
