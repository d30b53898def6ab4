package io.unico.sdk.capture

import android.content.Context
import android.net.ConnectivityManager

/** Base of the network readers: holds the [ConnectivityManager] of the given context. */
abstract class BaseNetworkConnection(context: Context) {
    protected val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    abstract fun getIpWithSubnet(): String?

    abstract fun getDownloadSpeed(): String?

    abstract fun getConnectionType(): String?
}
