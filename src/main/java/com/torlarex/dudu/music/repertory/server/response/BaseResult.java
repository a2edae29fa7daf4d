package com.torlarex.dudu.music.repertory.server.response;

/**
 * Envelope of every server answer: code 0 means success and data holds the answer, any other
 * code means the server has nothing (message tells why) and data is null.
 */
public class BaseResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
            "code=" + code +
            ", message='" + message + '\'' +
            ", data=" + data +
            '}';
    }
}
