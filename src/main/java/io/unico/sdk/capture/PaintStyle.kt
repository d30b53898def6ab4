package io.unico.sdk.capture

/** The paint with which [PaintedItems] draws its items. */
interface PaintStyle
