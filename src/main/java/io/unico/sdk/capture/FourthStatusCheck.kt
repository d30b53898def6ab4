package io.unico.sdk.capture

interface FourthStatusCheck : StatusCheck
