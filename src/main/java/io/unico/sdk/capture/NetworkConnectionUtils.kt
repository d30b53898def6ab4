package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.net.Inet4Address

/**
 * [NetworkConnectionUtils] é uma classe responsável por lidar com a conectividade de rede [ConnectivityManager]
 * e compartilhar os dados seja como [getIpWithSubnet], [getConnectionType] ou [getDownloadSpeed]
 */
class NetworkConnectionUtils constructor(context: Context) :
    BaseNetworkConnection(context) {

    /**
     * [activeNetwork] guarda a rede ativa no momento da criação.
     */
    private val activeNetwork: Network? = connectivityManager.activeNetwork

    /**
     * [getIpWithSubnet] recupera as informações sobre o IP e Subnet conectados.
     */
    override fun getIpWithSubnet(): String? {
        var ipWithSubnet: String? = null
        val linkProperties = connectivityManager.getLinkProperties(activeNetwork)
        ipWithSubnet = linkProperties?.linkAddresses?.filter { linkAddress -> linkAddress.address is Inet4Address }
            ?.map { linkAddress -> linkAddress }?.firstOrNull()
            ?.let { linkAddress -> "${linkAddress.address.hostAddress}/${linkAddress.prefixLength}" }
        return ipWithSubnet
    }

    /**
     * [getDownloadSpeed] recupera a velocidade máxima de download local do dispositivo conectado.
     */
    override fun getDownloadSpeed(): String? {

        var speed: String? = null
        activeNetwork?.also { network ->
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            speed = networkCapabilities?.linkDownstreamBandwidthKbps?.toString()
        }
        return speed
    }

    /**
     * [getConnectionType] recupera o tipo de conexão, seja Wi-Fi ou celular.
     */
    override fun getConnectionType(): String? {
        var hint: String? = null
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true)
            hint = decode(
                2 - Drawable.resolveOpacity(0, 0),
                true,
                "",
                TextUtils.getTrimmedLength("") + 226,
                4 - KeyEvent.keyCodeFromString("")
            ).intern()

        else if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true)
            hint = decode(
                (ViewConfiguration.getScrollBarSize() shr 8) + 6,
                false,
                "",
                SystemClock.elapsedRealtime().compareTo(0L) + 223,
                5 - TextUtils.lastIndexOf("", '0', 0, 0)
            ).intern()

        return hint
    }

    private companion object {
        /** Chave usada na decodificação dos textos. */
        private const val KEY = -1870008719
        private const val CHAR_METHOD_ID = -636811389
        private const val ADVANCE_METHOD_ID = 698798718

        /** Tabela usada para montar os nomes dos métodos chamados por reflexão. */
        private val NAME_TABLE = byteArrayOf()

        /**
         * Decodifica [encoded] caractere a caractere, depois rotaciona o resultado em [shift]
         * posições e, se [reverse], inverte a ordem.
         */
        private fun decode(shift: Int, reverse: Boolean, encoded: String, offset: Int, length: Int): String {
            val source = encoded.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = source[state.index]
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                result[position] = invokeCached(CHAR_METHOD_ID, result[position].code, KEY) {
                    val target = ReflectionBridge.resolveClass(
                        27 - Color.red(0),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 2578,
                        (Process.myPid() shr 22).toChar()
                    ) as Class<*>
                    target.getMethod(methodName(1, 0, 0), Int::class.java, Int::class.java)
                } as Char
                advance(state)
            }
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    advance(state)
                }
                result = reversed
            }
            return String(result)
        }

        /** Avança o índice de [state] por meio do método resolvido por reflexão. */
        private fun advance(state: DecodeState) {
            invokeCached(ADVANCE_METHOD_ID, state, state) {
                val target = ReflectionBridge.resolveClass(
                    45 - AudioTrack.getMaxVolume().compareTo(0.0f),
                    1271 - Drawable.resolveOpacity(0, 0),
                    (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                ) as Class<*>
                target.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
            }
        }

        /**
         * Busca o método de [id] no cache (resolvendo-o com [resolve] na primeira vez) e o invoca;
         * falhas são relançadas pela causa original quando houver.
         */
        private fun invokeCached(id: Int, vararg args: Any?, resolve: () -> Method): Any? {
            try {
                var method = ReflectionBridge.methodCache[id]
                if (method == null) {
                    method = resolve()
                    ReflectionBridge.methodCache[id] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /** Monta o nome de um método a partir de [NAME_TABLE]. */
        private fun methodName(seed: Byte, indexSeed: Int, lengthSeed: Byte): String {
            val length = lengthSeed * 4 + 1
            var index = 3 - indexSeed * 4
            var value = 108 - seed
            val table = NAME_TABLE
            val bytes = ByteArray(length)
            val last = length - 1
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                value += -table[index]
            }
        }
    }
}
