package raldalix;

/**
 * A base class which covers the range of exceptions which may occur when encoding a barcode using
 * the Writer framework.
 *
 */
@SuppressWarnings("serial")
public final class WriterException extends Exception {

  /**
   * A checked exception, so every encoding call that throws it must be caught or declared.
   */
  public WriterException() {
    super();
  }

  public WriterException(String message) {
    super(message);
  }
  
  public WriterException(Throwable cause) {
    super(cause);
  }

}
