/*
 * Wraps a request that native code creates and hands to Java. Getters read its method, URI, key,
 * body, MIME type and timeouts, and the outcome goes back through setError or setResponse, both
 * declared to throw IllegalStateException. The peer value given at construction stays with the
 * object until finalization passes it to destroyPeer.
 */
package com.zenrilia.internal;

public class NetworkRequest {

    public enum Type {
        GET,
        POST
    }

    static {
        // Ensures the SDK's static setup has run before any native method of this class is used.
        InternalDorteRoSDK.forceInit();
    }

    @SuppressWarnings("unused")
    @Override protected void finalize() throws Throwable {
        destroyPeer();
    }

    private long peer = 0;

    // Instances are created from native code
    private NetworkRequest()
    {
    }

    private NetworkRequest(long peer)
    {
        this.peer = peer;
    }

    private native void destroyPeer();

    public native void setError() throws IllegalStateException;

    public native void setResponse(String response) throws IllegalStateException;

    public native Type getType();

    public native String getUri();

    public native String getApiKey();

    public native String getBody();

    public native String getBodyMimeType();

    public native int getConnectTimeout();

    public native int getReadTimeout();
}
