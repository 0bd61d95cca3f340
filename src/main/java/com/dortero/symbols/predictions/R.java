package com.dortero.symbols.predictions;

public final class R {

    private R() {
    }
}
