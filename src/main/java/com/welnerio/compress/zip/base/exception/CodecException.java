package com.welnerio.compress.zip.base.exception;

public class CodecException extends Exception {

    public CodecException(String message) {
        super(message);
    }

    public CodecException(Throwable cause) {
        super(cause);
    }
}
