package io.unico.sdk.capture

/** The notifier that SubtitleInjector registers. */
class NotificationManager : Notifier
