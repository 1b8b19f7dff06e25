// Stand-in for jspeedtest's old listener API (fr.bmartel.speedtest), written from the app's callers.
// Transfers run over HTTP with HttpURLConnection on a thread of their own. When the system property
// api.url is set (tests, the start run), every transfer goes to that server's host and port, path kept.
package fr.bmartel.speedtest;

import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Measures download and upload speed against an HTTP server. Each start call begins one transfer
 * and returns at once; results reach the listeners.
 */
public class SpeedTestSocket {

    private static final int HTTP_PORT = 80;
    private static final int TIMEOUT_MILLIS = 10000;
    private static final int BUFFER_SIZE = 8192;
    /** Progress is reported at most this often. */
    private static final long PROGRESS_INTERVAL_NANOS = 100000000L;
    private static final int RATE_SCALE = 4;
    private static final BigDecimal NANOS_PER_SECOND = new BigDecimal(1000000000L);

    private final List<ISpeedTestListener> listeners = new CopyOnWriteArrayList<>();

    /** Thread of the running transfer, or null when none runs. Guarded by this. */
    private Thread transferThread;
    private volatile HttpURLConnection connection;

    public void addSpeedTestListener(ISpeedTestListener listener) {
        listeners.add(listener);
    }

    /**
     * Downloads http://hostname:port/uri and reports the rate to onDownload* listeners.
     */
    public void startDownload(final String hostname, final int port, final String uri) {
        start(new Runnable() {
            @Override
            public void run() {
                download(hostname, port, uri);
            }
        });
    }

    /**
     * POSTs fileSizeOctet bytes to http://hostname/uri and reports the rate to onUpload* listeners.
     */
    public void startUpload(final String hostname, final String uri, final int fileSizeOctet) {
        start(new Runnable() {
            @Override
            public void run() {
                upload(hostname, uri, fileSizeOctet);
            }
        });
    }

    /**
     * Closes the current connection. A transfer still running then fails with SOCKET_ERROR.
     */
    public void closeSocket() {
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    /**
     * Stops the running transfer without further progress, completion or error callbacks, and
     * notifies onInterruption. Does nothing when no transfer runs.
     */
    public void forceStopTask() {
        Thread stopped;
        synchronized (this) {
            stopped = transferThread;
            transferThread = null;
        }
        if (stopped == null) {
            return;
        }
        closeSocket();
        stopped.interrupt();
        for (ISpeedTestListener listener : listeners) {
            listener.onInterruption();
        }
    }

    private synchronized void start(Runnable transfer) {
        Thread thread = new Thread(transfer, "SpeedTestSocket");
        transferThread = thread;
        thread.start();
    }

    private synchronized boolean isCurrent() {
        return transferThread == Thread.currentThread();
    }

    /**
     * Ends the transfer of the calling thread; false if it was already stopped or replaced.
     */
    private synchronized boolean finish() {
        if (transferThread != Thread.currentThread()) {
            return false;
        }
        transferThread = null;
        return true;
    }

    private void download(String hostname, int port, String uri) {
        HttpURLConnection conn;
        long start = System.nanoTime();
        try {
            conn = open(new URL("http", hostname, port, uri));
            conn.connect();
        } catch (IOException e) {
            downloadError(connectError(e), e.getMessage());
            return;
        }
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                downloadError(SpeedTestError.INVALID_HTTP_RESPONSE, "HTTP " + code);
                return;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            long lastReport = start;
            byte[] buffer = new byte[BUFFER_SIZE];
            InputStream in = conn.getInputStream();
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    done += read;
                    long now = System.nanoTime();
                    if (now - lastReport >= PROGRESS_INTERVAL_NANOS && isCurrent()) {
                        lastReport = now;
                        float percent = total > 0 ? done * 100f / total : 0f;
                        SpeedTestReport report = report(done, now - start);
                        for (ISpeedTestListener listener : listeners) {
                            listener.onDownloadProgress(percent, report);
                        }
                    }
                }
            } finally {
                in.close();
            }
            SpeedTestReport report = report(done, System.nanoTime() - start);
            if (finish()) {
                for (ISpeedTestListener listener : listeners) {
                    listener.onDownloadProgress(100f, report);
                    listener.onDownloadFinished(report);
                }
            }
        } catch (IOException e) {
            downloadError(SpeedTestError.SOCKET_ERROR, e.getMessage());
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    private void upload(String hostname, String uri, int fileSizeOctet) {
        HttpURLConnection conn;
        long start = System.nanoTime();
        try {
            conn = open(new URL("http", hostname, HTTP_PORT, uri));
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(fileSizeOctet);
            conn.connect();
        } catch (IOException e) {
            uploadError(connectError(e), e.getMessage());
            return;
        }
        try {
            long done = 0;
            long lastReport = start;
            byte[] buffer = new byte[BUFFER_SIZE];
            OutputStream out = conn.getOutputStream();
            try {
                while (done < fileSizeOctet) {
                    int chunk = (int) Math.min(buffer.length, fileSizeOctet - done);
                    // Writes the buffer as allocated, so the upload body is all zero bytes,
                    // whereas the library uploads randomly generated bytes.
                    out.write(buffer, 0, chunk);
                    done += chunk;
                    long now = System.nanoTime();
                    if (now - lastReport >= PROGRESS_INTERVAL_NANOS && isCurrent()) {
                        lastReport = now;
                        float percent = done * 100f / fileSizeOctet;
                        SpeedTestReport report = report(done, now - start);
                        for (ISpeedTestListener listener : listeners) {
                            listener.onUploadProgress(percent, report);
                        }
                    }
                }
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                uploadError(SpeedTestError.INVALID_HTTP_RESPONSE, "HTTP " + code);
                return;
            }
            SpeedTestReport report = report(done, System.nanoTime() - start);
            if (finish()) {
                for (ISpeedTestListener listener : listeners) {
                    listener.onUploadProgress(100f, report);
                    listener.onUploadFinished(report);
                }
            }
        } catch (IOException e) {
            uploadError(SpeedTestError.SOCKET_ERROR, e.getMessage());
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    private HttpURLConnection open(URL url) throws IOException {
        String api = System.getProperty("api.url", "");
        if (!api.isEmpty()) {
            URL server = new URL(api);
            url = new URL(server.getProtocol(), server.getHost(), server.getPort(), url.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setUseCaches(false);
        connection = conn;
        return conn;
    }

    private static SpeedTestError connectError(IOException e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
            return SpeedTestError.CONNECTION_ERROR;
        }
        return SpeedTestError.SOCKET_ERROR;
    }

    /**
     * The report carries only the bit rate, from bytes times 8 over the elapsed time; the
     * library's report also holds the octet rate, the temporary and total packet sizes, the
     * progress percent and the start and report times.
     */
    private static SpeedTestReport report(long octets, long elapsedNanos) {
        BigDecimal rate = BigDecimal.ZERO;
        if (elapsedNanos > 0) {
            rate = new BigDecimal(octets * 8).multiply(NANOS_PER_SECOND)
                    .divide(new BigDecimal(elapsedNanos), RATE_SCALE, RoundingMode.HALF_EVEN);
        }
        return new SpeedTestReport(rate);
    }

    private void downloadError(SpeedTestError error, String message) {
        if (finish()) {
            for (ISpeedTestListener listener : listeners) {
                listener.onDownloadError(error, message);
            }
        }
    }

    private void uploadError(SpeedTestError error, String message) {
        if (finish()) {
            for (ISpeedTestListener listener : listeners) {
                listener.onUploadError(error, message);
            }
        }
    }
}
