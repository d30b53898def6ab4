package io.unico.sdk.capture

interface SecondStatusCheck : StatusCheck
