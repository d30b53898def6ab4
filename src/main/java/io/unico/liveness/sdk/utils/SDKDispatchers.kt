package io.unico.liveness.sdk.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * A class that contains the CoroutineDispatchers used by the SDK.
 * @param[main] a [CoroutineDispatcher] to be used as the main Dispatcher for this class, defaults to [Dispatchers.Main]
 * @param[io] a [CoroutineDispatcher] to be used as the Input/Output Dispatcher for this class, defaults to [Dispatchers.IO]
 */
public class SDKDispatchers(
    public val main: CoroutineDispatcher = Dispatchers.Main,
    public val io: CoroutineDispatcher = Dispatchers.IO
)
