package io.unico.sdk.capture

class ApiResponse
