package net.dortero.androidlibs.paperboy;

import java.io.Closeable;
import java.io.IOException;

import org.apache.avro.generic.GenericRecord;

/**
 * This interface is intended to be used for SplashMountain events. It has two main use cases.
 * One use case is sending a single event as soon as possible. The other use case is to collect
 * events and send them in a single call.
 * <p/>
 * Both use cases have different trade-offs, and reality is that the battery draining is having
 * a lot attractiveness to the end-users. For this reason the library encourage the later one
 * as much as possible and most of the methods return boolean so the client code can validate
 * if the event was accepted and being send or not.
 * <p/>
 * To construct instances of this interface use {@link net.dortero.androidlibs.paperboy.PaperBoySplashMountainFactory}
 *
 * @see net.dortero.androidlibs.paperboy.PaperBoySplashMountainFactory
 * @see PaperBoySplashMountainFactory
 */
public interface PaperBoySplashMountain extends Closeable {

    /**
     * Stores an event to be flush to Splash Mountain once {@link #flushEvents()} is called.
     * The event will be also flush if the file size gets to the file size threshold during
     * the normal operation.
     *
     * @param event to store.
     * @return true if the event was added correctly to the event logs, false if the logs cannot be written.
     * @throws java.io.IOException
     * @throws IllegalAccessException if the path cannot be found
     */
    boolean sendAvroEvent(GenericRecord event) throws IOException, IllegalAccessException;

    /**
     * Force the library to send all collected events. It will start an asynchronous call
     * to send the required data.
     *
     * @throws java.io.IOException
     * @throws IllegalAccessException if the storage cannot be found.
     */
    void flushEvents() throws IOException, IllegalAccessException;

}
