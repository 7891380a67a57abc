/*
 * Stand-in for the LeanCloud push and analytics SDK (com.avos.avoscloud): told when a save
 * ends; a null exception means it succeeded.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
