/*
 * Entry points for tracking a telemetry event, alone or with one keyed property.
 */
package com.dortero.symbols.telemetry

class TelemetryWrapper {

    fun trackEvent(event: TelemetryEventName) {

    }

    fun trackEventWithProperty(event: TelemetryEventName, propertyKey: TelemetryEventName, propertyValue: String){

    }
}
