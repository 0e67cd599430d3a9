package com.velvirix.uapp.base;

/** A server answer: code and message. */
public class HttpCallbResult {
    private String responseCode, message;

    public String getResponseCode() { return responseCode; }
    public String getMessage() { return message; }
}
