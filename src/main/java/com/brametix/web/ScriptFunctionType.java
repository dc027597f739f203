/*
 * Action names that web pages send to the browser script callback, compared by their name()
 * strings.
 */
package com.brametix.web;

public enum ScriptFunctionType {

    SelectFile, SelectMedia, OpenFile, Sync,
    ActorImageChange,
    ActorImageChangeFromBlob,
    ImageViewer,
    WebUrl
}
