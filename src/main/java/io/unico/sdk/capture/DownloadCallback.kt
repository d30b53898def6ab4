package io.unico.sdk.capture

/** Hears about a download that Controller.format starts. */
interface DownloadCallback
