package io.unico.sdk.capture

interface FirstStatusCheck : StatusCheck
