package io.unico.sdk.capture

interface BaseHandler
