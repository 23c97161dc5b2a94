/*
 * A checked exception that carries a status code string and a message in public fields; getMessage
 * returns that field, so it is null until setMessage is called, whatever Throwable itself holds.
 */
package com.dortero.netrequest;

/**
 * The single error type subscribers receive: code (the HTTP status as text, when there is one)
 * and a user-facing message.
 */
public class NrResponseException extends Exception {

    public String code;
    public String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
