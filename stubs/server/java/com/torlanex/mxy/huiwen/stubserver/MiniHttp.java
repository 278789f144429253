/*
 * Stand-in server (test support, not part of the app): a minimal HTTP/1.1 server on a loopback
 * socket. The JDK's com.sun.net.httpserver refuses request lines holding raw UTF-8 bytes or
 * spaces, which is what the app's GET requests carry (http/volley/VolleyHttpClient puts values
 * into the query string unencoded), so the request line is read here as bytes and kept whole.
 * Supports keep-alive, Content-Length and chunked request bodies, HEAD and Expect: 100-continue.
 */
package com.torlanex.mxy.huiwen.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class MiniHttp {

    interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    /** One request and its reply. Header names are matched ignoring case. */
    static final class Exchange {
        final String method;
        /** The request target as sent, each byte one char (ISO-8859-1), not decoded. */
        final String target;
        final Map<String, String> requestHeaders;
        final byte[] body;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        int status = 200;
        byte[] responseBody = new byte[0];

        Exchange(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.target = target;
            this.requestHeaders = headers;
            this.body = body;
        }

        String rawPath() {
            String t = target;
            if (t.startsWith("http://") || t.startsWith("https://")) {
                int slash = t.indexOf('/', t.indexOf("//") + 2);
                t = slash < 0 ? "/" : t.substring(slash);
            }
            int q = t.indexOf('?');
            return q < 0 ? t : t.substring(0, q);
        }

        /** The query string, or null. */
        String rawQuery() {
            int q = target.indexOf('?');
            return q < 0 ? null : target.substring(q + 1);
        }

        String header(String name) {
            return requestHeaders.get(name.toLowerCase(Locale.ROOT));
        }

        void setHeader(String name, String value) {
            for (String k : responseHeaders.keySet()) {
                if (k.equalsIgnoreCase(name)) {
                    responseHeaders.remove(k);
                    break;
                }
            }
            responseHeaders.put(name, value);
        }

        void removeHeader(String name) {
            responseHeaders.keySet().removeIf(k -> k.equalsIgnoreCase(name));
        }

        void respond(int status, byte[] body) {
            this.status = status;
            this.responseBody = body == null ? new byte[0] : body;
        }
    }

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Handler handler;
    private volatile boolean running = true;

    MiniHttp(Handler handler) throws IOException {
        this.handler = handler;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                open.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            s.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                String requestLine = readLine(in);
                if (requestLine == null) return;
                if (requestLine.isEmpty()) continue;
                int first = requestLine.indexOf(' ');
                int last = requestLine.lastIndexOf(' ');
                if (first < 0) {
                    writeSimple(out, 400, "Bad Request");
                    return;
                }
                String method = requestLine.substring(0, first).toUpperCase(Locale.ROOT);
                String version = "HTTP/1.0";
                String target;
                if (last > first && requestLine.substring(last + 1).startsWith("HTTP/")) {
                    version = requestLine.substring(last + 1);
                    target = requestLine.substring(first + 1, last);
                } else {
                    target = requestLine.substring(first + 1);
                }
                Map<String, String> headers = new LinkedHashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        // A header that appears more than once in a request keeps only its last
                        // value here, because each put replaces the earlier one. HTTP/1.1 would
                        // allow the repeated fields to be combined into one comma-separated value
                        // instead.
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                                line.substring(colon + 1).trim());
                    }
                }
                if (line == null) return;
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                Exchange ex = new Exchange(method, target, headers, body);
                try {
                    handler.handle(ex);
                } catch (RuntimeException | IOException e) {
                    StandInServer.log("request failed: " + e);
                    ex.respond(500, ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8));
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                        || (version.equals("HTTP/1.0") && !"keep-alive".equalsIgnoreCase(headers.get("connection")));
                writeResponse(out, ex, close);
                if (close) return;
            }
        } catch (SocketTimeoutException | SocketException | EOFException e) {
            // idle or closed by the client
        } catch (IOException e) {
            StandInServer.log("connection error: " + e);
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        String te = headers.get("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) throw new EOFException();
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are ignored
                    }
                    return out.toByteArray();
                }
                out.write(readFully(in, size));
                readLine(in);
            }
        }
        String cl = headers.get("content-length");
        if (cl == null) return new byte[0];
        return readFully(in, Integer.parseInt(cl.trim()));
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new EOFException();
            off += r;
        }
        return b;
    }

    /** A line without its CRLF, bytes as ISO-8859-1 chars; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') break;
            b.write(c);
            if (b.size() > 1 << 20) throw new IOException("line too long");
        }
        if (c < 0 && b.size() == 0) return null;
        String line = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
        return line;
    }

    private static void writeResponse(OutputStream out, Exchange ex, boolean close) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(ex.status).append(' ').append(reason(ex.status))
                .append("\r\n");
        boolean head = ex.method.equals("HEAD");
        boolean noBody = ex.status == 204 || ex.status == 304;
        for (Map.Entry<String, String> e : ex.responseHeaders.entrySet()) {
            if (e.getKey().equalsIgnoreCase("Content-Length") && !head) continue;
            if (e.getKey().equalsIgnoreCase("Connection")) continue;
            h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        if (!noBody && !(head && hasHeader(ex, "Content-Length"))) {
            h.append("Content-Length: ").append(ex.responseBody.length).append("\r\n");
        }
        if (close) h.append("Connection: close\r\n");
        h.append("\r\n");
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        if (!head && !noBody) out.write(ex.responseBody);
        out.flush();
    }

    private static boolean hasHeader(Exchange ex, String name) {
        for (String k : ex.responseHeaders.keySet()) if (k.equalsIgnoreCase(name)) return true;
        return false;
    }

    private static void writeSimple(OutputStream out, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + " " + reason(status) + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 100: return "Continue";
            case 200: return "OK";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            // Any status not listed above goes out with the reason phrase "Status" in place of its
            // standard phrase. For example, a 201 reply is sent as "201 Status" rather than "201
            // Created".
            default: return "Status";
        }
    }
}
