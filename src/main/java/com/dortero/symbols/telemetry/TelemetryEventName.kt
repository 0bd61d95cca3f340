/*
 * Enumerates the telemetry events the app can report, pairing each constant with its external name
 * string; the wrapper also accepts these constants as property keys alongside a string value.
 */
package com.dortero.symbols.telemetry

enum class TelemetryEventName(val telemetryName: String) {
    SENTENCE_PLAYBACK("SentencePlayback"),
    SYMBOL_PLAYBACK("SymbolPlayback"),
    SYMBOL_CLEARED("SymbolCleared"),
    SENTENCE_CLEARED("SentenceCleared"),
    CANDIDATE_SYMBOL_SELECTED("CandidateSymbolSelected"),
    GRID_SYMBOL_SELECTED("GridSymbolSelected"),
    CATEGORY_SELECTED("CategorySelected"),
    CANDIDATES_DISMISSED("CandidatesDismissed"),
    SYMBOL_ADDED("SymbolAdded"),
    CATEGORY_ADDED("CategoryAdded"),
    SYMBOL_REMOVED("SymbolRemoved"),
    CATEGORY_REMOVED("CategoryRemoved"),
    THEME_CHANGED("ThemeChanged"),
    HUE("Hue")
}
