/*
 * Sends a byte payload as an HTTP POST through Apache HttpClient and copies a successful response
 * body into a caller's OutputStream, reporting the outcome as a single int. A result of zero or
 * more is the number of body bytes copied; each negative value names one kind of failure. post
 * builds the request and hands it to execute, which works in two phases. Exceptions while sending
 * map to -1 through -5 or -99. Status and read problems map to -6, -7, -8, -98 or -99. Failures
 * are logged through ActivityHelper, and a finally block releases the response stream and entity.
 */
package com.lanvivo.mobilesafe.opti.http;

import com.qihoo360.mobilesafe.util.ActivityHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;

public final class HttpPoster {

    public interface ErrorCallback {}

    private static final Object lock           = new Object();
    private static final Locale locale         = Locale.getDefault();
    private static String       cachedResponse = null;

    /**
     * The payload bytes are sent unchanged under a form-urlencoded content type, so any form
     * encoding must already be applied by the caller; the return value is execute's code.
     */
    public static int post(final HttpClient httpClient, final String endpointUrl, final byte[] payload, final OutputStream responseStream, ErrorCallback callback) {
        HttpPost httpPost = new HttpPost(endpointUrl);
        ByteArrayEntity requestEntity = new ByteArrayEntity(payload);
        requestEntity.setContentType("application/x-www-form-urlencoded");
        httpPost.setEntity(requestEntity);
        return execute(httpClient, httpPost, responseStream, callback);
    }

    private static int execute(final HttpClient httpClient, final HttpUriRequest httpRequest, final OutputStream responseStream, ErrorCallback callback) {
        HttpResponse httpResponse;

        httpRequest.getURI().toString();
        ActivityHelper.logDebug();

        try {
            // Catch order matters: UnknownHostException, SocketTimeoutException,
            // HttpHostConnectException and ClientProtocolException are all IOException subclasses,
            // so they must precede the IOException clause to get their own codes -1 to -4.
            httpResponse = httpClient.execute(httpRequest);
        } catch (UnknownHostException unknownHostException) {
            ActivityHelper.logError();
            if (callback != null) {
                unknownHostException.getLocalizedMessage();
            }
            return -1;
        } catch (SocketTimeoutException socketTimeoutException) {
            ActivityHelper.logError();
            if (callback != null) {
                socketTimeoutException.getLocalizedMessage();
            }
            return -2;
        } catch (HttpHostConnectException connectException) {
            ActivityHelper.logError();
            if (callback != null) {
                connectException.getLocalizedMessage();
            }
            return -3;
        } catch (ClientProtocolException protocolException) {
            ActivityHelper.logError();
            if (callback != null) {
                protocolException.getLocalizedMessage();
            }
            return -4;
        } catch (IOException ioException) {
            ActivityHelper.logError();
            if (callback != null) {
                ioException.getLocalizedMessage();
            }
            return -5;
        } catch (Exception unknownException) {
            ActivityHelper.logError();
            if (callback != null) {
                unknownException.getLocalizedMessage();
            }
            return -99;
        }

        HttpEntity responseEntity = null;
        InputStream responseStreamData = null;
        // -7: no status line, or a successful response without a body stream
        int totalBytes = -7;
        try {
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine != null) {
                final int statusCode = statusLine.getStatusCode();
                // Only 2xx responses are copied; any other status falls through to -8.
                if (statusCode >= 200 && statusCode < 300) {
                    responseEntity = httpResponse.getEntity();
                    if (responseEntity != null) {
                        responseStreamData = responseEntity.getContent();
                        responseEntity.getContentLength();
                    }
                    if (responseStreamData != null) {
                        // The body is copied in 256-byte chunks until read returns -1 or 0, e.g. a
                        // 600-byte body arrives as 256, 256 and 88 bytes and returns 600. An empty
                        // body returns 0, unlike the -7 returned when there is no stream at all.
                        byte[] buffer = new byte[256];
                        totalBytes = 0;
                        while (true) {
                            int bytesRead = responseStreamData.read(buffer);
                            if (bytesRead <= 0) {
                                break;
                            }
                            // responseStream must be non-null whenever a successful response has a
                            // body, or write throws and the result becomes -99.
                            responseStream.write(buffer, 0, bytesRead);
                            totalBytes += bytesRead;
                        }
                    }
                    return totalBytes;
                }
                if (callback != null) {
                    statusLine.toString();
                }
                totalBytes = -8;
            }
            // This is reached only when the status line is null (-7) or the status is not 2xx
            // (-8).
            return totalBytes;
        } catch (SocketTimeoutException socketTimeoutException) {
            if (callback != null) {
                socketTimeoutException.getLocalizedMessage();
            }
            // Timeouts while reading the body get -6. This subclass is again caught ahead of
            // IOException, which maps to -8, the same code as a non-2xx status.
            return -6;
        } catch (IOException ioException) {
            ActivityHelper.logError();
            if (callback != null) {
                ioException.getLocalizedMessage();
            }
            return -8;
        } catch (Exception unknownException) {
            // InterruptedException is told apart by type, logged only as a warning, and given its
            // own code, -98.
            if (unknownException instanceof InterruptedException) {
                ActivityHelper.logWarning();
                return -98;
            }
            ActivityHelper.logError();
            if (callback != null) {
                unknownException.getLocalizedMessage();
            }
            return -99;
        } finally {
            // This runs on every exit once a response exists. It closes the stream and consumes
            // the entity. Failures here are only logged, so they never change the returned code.
            try {
                if (responseStreamData != null) {
                    responseStreamData.close();
                }
                if (responseEntity != null) {
                    responseEntity.consumeContent();
                }
            } catch (Exception exception) {
                ActivityHelper.logError();
            }
        }
    }
}
