package com.telvevo.wmt.audioPlay.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Local HTTP server on 127.0.0.1 that plays a downloaded (encrypted) lesson: the player is given
 * getProxyURL(url) instead of the lesson URL, and each request for /&lt;file name&gt; is answered
 * with the decrypted content of Constants.DOWNLOAD_PATH + file name. Range requests are served
 * so the player can seek. Use: new MediaPlayerProxy(), init() (binds a free port), start().
 */
public class MediaPlayerProxy implements Runnable {

    private ServerSocket serverSocket;
    private int port;

    public void init() {
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            port = serverSocket.getLocalPort();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        Thread thread = new Thread(this, "MediaPlayerProxy");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The local URL of a lesson URL. Its path is the lesson's file name, so
     * ProxyFileUtils.getValidFileName gives the same name for both URLs.
     */
    public String getProxyURL(String url) {
        String name = ProxyFileUtils.getValidFileName(URI.create(url));
        try {
            name = URLEncoder.encode(name, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always there
        }
        return "http://127.0.0.1:" + port + "/" + name;
    }

    @Override
    public void run() {
        while (serverSocket != null && !serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            // Range: bytes=start-[end]
            long start = 0;
            long end = -1;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range:")) {
                    String value = line.substring(6).trim();
                    if (value.startsWith("bytes=")) {
                        String[] range = value.substring(6).split("-", -1);
                        try {
                            start = range[0].length() > 0 ? Long.parseLong(range[0].trim()) : 0;
                            end = range.length > 1 && range[1].trim().length() > 0 ? Long.parseLong(range[1].trim()) : -1;
                        } catch (NumberFormatException e) {
                            start = 0;
                            end = -1;
                        }
                    }
                }
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            String name = URLDecoder.decode(path.substring(1), "UTF-8");
            File file = new File(Constants.DOWNLOAD_PATH + name);
            OutputStream out = socket.getOutputStream();
            if (name.length() == 0 || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
                return;
            }
            long length = file.length();
            if (end < 0 || end >= length) {
                end = length - 1;
            }
            if (start >= length || start > end) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.flush();
                return;
            }
            boolean partial = start > 0 || end < length - 1;
            String type = URLConnection.guessContentTypeFromName(name);
            StringBuilder header = new StringBuilder();
            header.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            header.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n");
            header.append("Content-Length: ").append(end - start + 1).append("\r\n");
            header.append("Accept-Ranges: bytes\r\n");
            if (partial) {
                header.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
            }
            header.append("Connection: close\r\n\r\n");
            out.write(header.toString().getBytes("ISO-8859-1"));
            if (!requestLine.startsWith("HEAD ")) {
                try (InputStream in = AESUtils.getDecryptStream(name, start)) {
                    byte[] buffer = new byte[8192];
                    long left = end - start + 1;
                    int len;
                    while (left > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                        out.write(buffer, 0, len);
                        left -= len;
                    }
                }
            }
            out.flush();
        } catch (Exception e) {
            // the player closed the connection, or the file could not be read
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing
            }
        }
    }
}
