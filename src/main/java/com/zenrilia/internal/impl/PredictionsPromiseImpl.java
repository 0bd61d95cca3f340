/*
 * Java side of a pending predictions result. getResult takes a timeout in milliseconds and
 * cancelWait is separate, both native. The public constructor creates the peer natively, the
 * private one adopts an existing peer value, and finalization destroys the peer in either case.
 */
package com.zenrilia.internal.impl;

import com.zenrilia.Predictions;
import com.zenrilia.internal.InternalDorteRoSDK;
import com.zenrilia.internal.PredictionsPromise;

public class PredictionsPromiseImpl
        implements PredictionsPromise {
    
    @Override
    public native Predictions getResult(int timeoutMs);

    @Override
    public native void cancelWait();

    public PredictionsPromiseImpl() {
        createPeer();
    }

    @SuppressWarnings("unused")
    @Override protected void finalize() throws Throwable {
        destroyPeer();
    }

    private native void createPeer();

    private native void destroyPeer();

    private long peer;

    static {
        InternalDorteRoSDK.forceInit();
    }

    @SuppressWarnings("unused")
    private PredictionsPromiseImpl(long peer) {
        this.peer = peer;
    }
}
