/*
 * Stand-in for the LeanCloud push and analytics SDK (com.avos.avoscloud): why a call failed.
 */
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }
}
