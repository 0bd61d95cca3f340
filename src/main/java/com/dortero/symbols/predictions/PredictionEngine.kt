/*
 * Declares a symbol prediction engine that is initialised, queried and taught with sequences of
 * symbol ids, can blacklist a symbol, and is finally destroyed.
 */
package com.dortero.symbols.predictions

interface PredictionEngine {

    fun initialise(connectionListener: EngineConnectionListener? = null)

    fun destroy()

    fun getPredictions(symbolIdSeq: List<String>): List<String>

    fun learnSymbols(symbolIdSeq: List<String>)

    fun removeSymbol(symbolId: String)

    interface EngineConnectionListener {

        fun onConnected()

        fun onDisconnected()
    }
}
