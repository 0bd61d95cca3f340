/*
 * Posts a Sendable message over HTTP and sends the outcome to one of three callbacks. A Builder
 * collects handlers for success, temporary failure and permanent failure, and build() fixes them
 * into an immutable sender. post() opens a connection to the message's URL and copies its headers.
 * It gzips the body when allowed and large enough, writes it, and maps the response status through
 * ResultType to the matching handler. Malformed URLs, protocol errors and a null body are reported
 * as permanent failures, while other IOExceptions propagate to the caller.
 */
package net.dortero.androidlibs.paperboy.http;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class GenericSender<V extends Sendable> {

    private static final String TAG = GenericSender.class.getSimpleName();
    private static final Pair<String, String> CONTENT_ENCODING = new Pair<String, String>("Content-Encoding", "gzip");

    /**
     * A body must be strictly longer than this many bytes to be gzipped: 256 bytes are sent as is,
     * while 257 bytes are compressed if the message supports it.
     */
    private static final int GZIP_THRESHOLD = 256;
    /**
     * The connect timeout is ten seconds and the read timeout thirty seconds, both set before the
     * request is built so they govern the whole exchange.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int SO_TIMEOUT_MS = 30000;

    private final OnResultHandler<V> mOnSuccess;
    private final OnResultHandler<V> mOnTemporaryFailure;
    private final OnResultHandler<V> mOnPermanentFailure;

    private GenericSender(final Builder<V> builder) {
        mOnSuccess = builder.mOnSuccess;
        mOnTemporaryFailure = builder.mOnTemporaryFailure;
        mOnPermanentFailure = builder.mOnPermanentFailure;
    }

    public void post(final V msg) throws IOException {
        try {
            final URL url = new URL(msg.getUrl());
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(SO_TIMEOUT_MS);

            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                for (final Map.Entry<String, String> requestHeader : msg.getRequestHeaders().entrySet()) {
                    connection.addRequestProperty(requestHeader.getKey(), requestHeader.getValue());
                }

                // Read once, because an aggregator joins its messages again on every getContent
                // call.
                final byte[] body = msg.getContent();
                final byte[] content;
                // Content-Encoding is added only on the compressed path, so uncompressed bodies
                // never carry a gzip label.
                if (msg.supportsCompression() && body != null && body.length > GZIP_THRESHOLD) {
                    connection.addRequestProperty(CONTENT_ENCODING.first, CONTENT_ENCODING.second);
                    content = compressBytes(body);
                } else {
                    content = body;
                }
                // A null body, whether from the message or from a compression that failed with an
                // IOException, skips the write and is reported as a permanent failure.
                if (content != null) {
                    connection.getOutputStream().write(content);

                    // Reading the status code completes the request and blocks until the server
                    // answers. IOExceptions here other than ProtocolException escape post()
                    // without any handler being called.
                    final int statusCode = connection.getResponseCode();
                    reportResult(ResultType.fromStatusCode(statusCode), msg);
                } else {
                    reportResult(ResultType.PERMANENT_FAILURE, msg);
                }
            } catch (final ProtocolException e) {
                Log.e(TAG, e.getMessage());
                reportResult(ResultType.PERMANENT_FAILURE, msg);
            } finally {
                // The connection is disconnected on every exit from the inner block, including
                // when an IOException is rethrown to the caller.
                connection.disconnect();
            }
        } catch (final MalformedURLException e) {
            Log.e(TAG, e.getMessage());
            reportResult(ResultType.PERMANENT_FAILURE, msg);
        }
    }

    /**
     * Calls exactly one handler per listed result type; any other value reaches none.
     */
    private void reportResult(final ResultType resultType, final V msg) {
        switch (resultType) {
        case SUCCESS:
            mOnSuccess.handle(msg);
            break;
        case TEMPORARY_FAILURE:
            mOnTemporaryFailure.handle(msg);
            break;
        case PERMANENT_FAILURE:
            mOnPermanentFailure.handle(msg);
            break;
        default:
            break;
        }
    }

    public interface OnResultHandler<V extends Sendable> {
        public void handle(final V msg);
    }

    public static <V extends Sendable> Builder<V> builder() {
        return new Builder<V>();
    }

    public static class Builder<V extends Sendable> {

        /**
         * This is a shared no-op, so callbacks that are never set can still be invoked without
         * null checks.
         */
        private final OnResultHandler<V> mIgnoreHandler = new OnResultHandler<V>() {
            @Override
            public void handle(final V msg) {
                // Ignore
            }
        };

        private OnResultHandler<V> mOnSuccess = mIgnoreHandler;
        private OnResultHandler<V> mOnTemporaryFailure = mIgnoreHandler;
        private OnResultHandler<V> mOnPermanentFailure = mIgnoreHandler;

        public Builder<V> setOnSuccess(final OnResultHandler<V> onSuccess) {
            mOnSuccess = onSuccess;
            return this;
        }

        public Builder<V> setOnTemporaryFailure(final OnResultHandler<V> onTemporaryFailure) {
            mOnTemporaryFailure = onTemporaryFailure;
            return this;
        }

        public Builder<V> setOnPermanentFailure(final OnResultHandler<V> onPermanentFailure) {
            mOnPermanentFailure = onPermanentFailure;
            return this;
        }

        public GenericSender<V> build() {
            return new GenericSender<V>(this);
        }
    }

    /**
     * Compresses the whole array in memory and returns the gzip bytes, or null if writing fails.
     */
    protected static byte[] compressBytes(final byte[] data) {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] compressedData = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);

            gzipOutputStream.write(data);
            // The stream must be closed before toByteArray so the final deflate block and gzip
            // trailer are written; otherwise the output would be truncated. The repeated close in
            // finally does nothing more.
            gzipOutputStream.close();
            compressedData = byteArrayOutputStream.toByteArray();

        } catch (final IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (final IOException e) {
                    // ignore
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (final IOException e) {
                    // ignore
                }
            }
        }
        return compressedData;
    }
}
