package app.util;

/**
 * An event on the app's event bus: a code saying what happened and an optional payload. Codes in
 * use: 100 remote config values (a Bundle), 101 request for the default config, 110 floating
 * ball tapped.
 */
public class BusEvent<T> {
    private int code;
    private T data;

    public BusEvent(int code) {
        this.code = code;
    }

    public BusEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
