package io.unico.sdk.capture

interface FifthStatusCheck : StatusCheck
