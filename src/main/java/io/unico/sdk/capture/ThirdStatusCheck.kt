package io.unico.sdk.capture

interface ThirdStatusCheck : StatusCheck
