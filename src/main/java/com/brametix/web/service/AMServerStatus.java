/*
 * Lifecycle states the web service tracks; NotRunning is its initial value.
 */
package com.brametix.web.service;

public enum AMServerStatus {
	Start,
	Stop,
	StartFailed,
	StopFailed,
	NotRunning
}
