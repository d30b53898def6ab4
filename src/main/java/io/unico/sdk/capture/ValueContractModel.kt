package io.unico.sdk.capture

interface ValueContractModel
