/*
 * Adapts a bound FluencyService to the PredictionEngine interface. initialise binds the service
 * and keeps the connection. Once the binder arrives, the service reference becomes non-null, and
 * prediction, learning and removal calls are forwarded to it. While the service is unbound, those
 * calls do nothing, and predictions come back as an empty list. destroy unbinds and stops the
 * service, so it must follow initialise, or the lateinit connection is still unset.
 */
package com.dortero.symbols.predictions.fluency

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.dortero.symbols.predictions.PredictionEngine

class FluencyEngine(private val appContext: Context) : PredictionEngine {

    companion object {
        // must be initialised prior creation of the engine
        var fluencyLicense = "__must_be_initialised__"
        var dynamicModelDir = "__must_be_initialised__"
        var blacklistDir = "__must_be_initialised__"
    }

    private var service: FluencyService? = null
    private lateinit var connection: ServiceConnection

    override fun initialise(connectionListener: PredictionEngine.EngineConnectionListener?) {
        connection = createConnection(connectionListener)
        val intent = serviceIntent()
        // BIND_AUTO_CREATE starts the service if needed; the connection callback arrives later, so
        // calls made before it see no service.
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    override fun destroy() {
        appContext.unbindService(connection)
        appContext.stopService(serviceIntent())
    }

    override fun getPredictions(symbolIdSeq: List<String>): List<String> =
        service?.setTimeHintAndGetPredictions(symbolIdSeq)?.map { it.prediction } ?: emptyList()

    override fun learnSymbols(symbolIdSeq: List<String>) {
        service?.learnToDynamic(symbolIdSeq)
    }

    override fun removeSymbol(symbolId: String) {
        service?.addToBlacklist(symbolId)
    }

    private fun serviceIntent() = Intent(appContext, FluencyService::class.java)

    private fun createConnection(connectionListener: PredictionEngine.EngineConnectionListener?) : ServiceConnection =
        object : ServiceConnection {
            override fun onServiceConnected(cn: ComponentName, binder: IBinder) {
                // The binder is cast directly to the service's local binder, which only works when
                // the service runs in this process.
                service = (binder as FluencyService.LocalBinder).getService()
                connectionListener?.onConnected()
            }

            override fun onServiceDisconnected(cn: ComponentName) {
                service = null
                connectionListener?.onDisconnected()
            }
        }
}
