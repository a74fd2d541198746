package com.tools.dminibrowser.model;

/**
 * Envelope of the login and get_gifs responses: {"data": ...}.
 */
public class BaseResposeBean<T> {
    private T data;

    public T getData() {
        return data;
    }
}
