/*
 * Runs a local SOCKS5 endpoint that lets clients in without authentication and forwards each one
 * to the SOCKS proxy in ProxyManager.settings, logging in there with the stored user and password.
 * ServerTask binds the listening socket and has the ProxyReadyCallback's fragment apply the
 * override on the main thread. It then accepts clients until isStopped turns true, giving each its
 * own relay thread. relay performs both handshakes, passes the client's request and the proxy's
 * reply through unchanged, and then copies bytes both ways with pipe until each side ends.
 */
package app.proxy.socks.server;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import app.proxy.net.ProxyManager;
import app.webview.dns.ProxyReadyCallback;

/**
 * SOCKS5 server on 127.0.0.1 without a password that relays each connection through the
 * configured SOCKS proxy, logging in there with the configured user and password.
 */
public class LocalProxyServer {

    /**
     * Told once the server listens; ProxyReadyCallback is the one used.
     */
    public interface ServerListener {
    }

    /**
     * Must be a ProxyReadyCallback, because ServerTask casts it to one.
     */
    public final ServerListener listener;
    public boolean stopped;
    public int port;

    public LocalProxyServer(ServerListener listener) {
        this.listener = listener;
    }

    /**
     * The read is synchronized, so the accept loop sees a value written under the same lock.
     */
    public final synchronized boolean isStopped() {
        return stopped;
    }

    public class ServerTask implements Runnable {
        @Override
        public void run() {
            try (ServerSocket server = new ServerSocket()) {
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                // accept gives up every 500 ms, so the loop rechecks the stop flag at least that
                // often; the resulting SocketTimeoutException is expected and ignored.
                server.setSoTimeout(500);
                final ProxyReadyCallback callback = (ProxyReadyCallback) listener;
                // Posted only after bind succeeds, so the override is applied once the port
                // already accepts connections.
                new Handler(Looper.getMainLooper()).post(() -> callback.fragment.applyProxyOverride(callback.url));
                while (!isStopped()) {
                    try {
                        final Socket client = server.accept();
                        // One thread per client keeps a slow relay from blocking further accepts.
                        new Thread(() -> relay(client)).start();
                    } catch (SocketTimeoutException ignored) {
                    }
                }
            } catch (IOException e) {
                Log.e("AppLog", e.toString(), e);
            }
        }
    }

    public static void relay(Socket client) {
        ProxyManager.ProxySettings settings = ProxyManager.settings;
        // The upstream connection is opened before the client greeting is read, and both sockets
        // close when relay returns, including after any error.
        try (Socket local = client; Socket upstream = new Socket(settings.host, settings.port)) {
            DataInputStream in = new DataInputStream(local.getInputStream());
            OutputStream out = local.getOutputStream();
            // Greeting: version, method count, methods; no authentication is chosen.
            in.readUnsignedByte();
            // The version byte is read and ignored, and the method list is skipped; the reply
            // picks no authentication whatever the client offered.
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[]{5, 0});
            byte[] request = readRequest(in);

            DataInputStream upIn = new DataInputStream(upstream.getInputStream());
            OutputStream upOut = upstream.getOutputStream();
            // Offers the proxy only method 2, username and password, and anything else in the
            // answer aborts the relay.
            upOut.write(new byte[]{5, 1, 2});
            byte[] choice = new byte[2];
            upIn.readFully(choice);
            if (choice[1] != 2) throw new IOException("proxy refused password login");
            byte[] user = (settings.user == null ? "" : settings.user).getBytes(StandardCharsets.UTF_8);
            byte[] pass = (settings.pass == null ? "" : settings.pass).getBytes(StandardCharsets.UTF_8);
            // Login message: version 1, then user and password, each preceded by its length byte;
            // a second status byte of 0 means the login succeeded.
            upOut.write(1);
            upOut.write(user.length);
            upOut.write(user);
            upOut.write(pass.length);
            upOut.write(pass);
            byte[] status = new byte[2];
            upIn.readFully(status);
            if (status[1] != 0) throw new IOException("proxy login failed");
            // The client's request goes upstream unchanged, so the proxy sees the original target.
            // Its reply is copied back as is.
            upOut.write(request);
            out.write(readRequest(upIn));

            // The helper thread copies proxy to client while this thread copies client to proxy.
            // join keeps the sockets open until both directions have ended.
            Thread back = new Thread(() -> pipe(upIn, out, local));
            back.start();
            pipe(in, upOut, upstream);
            back.join();
        } catch (IOException | InterruptedException e) {
            Log.w("AppLog", e.toString());
        }
    }

    /**
     * Reads a request or reply: version, command or status, reserved, address, port.
     */
    public static byte[] readRequest(DataInputStream in) throws IOException {
        // The total size depends on the address type byte: IPv4 gives 4+4+2 = 10 bytes, IPv6
        // 4+16+2 = 22, and a domain of 11 characters 4+1+11+2 = 18.
        byte[] head = new byte[4];
        in.readFully(head);
        int length;
        switch (head[3]) {
            case 1: length = 4; break;
            case 4: length = 16; break;
            case 3: length = in.readUnsignedByte(); break;
            default: throw new IOException("bad address type " + head[3]);
        }
        // Only the domain form carries a length byte, which is kept in the copy so the message can
        // be forwarded unchanged.
        int prefix = head[3] == 3 ? 1 : 0;
        byte[] message = new byte[4 + prefix + length + 2];
        System.arraycopy(head, 0, message, 0, 4);
        if (prefix == 1) message[4] = (byte) length;
        in.readFully(message, 4 + prefix, length + 2);
        return message;
    }

    /**
     * Copies until the end of input, then ends the output side of the target socket.
     */
    public static void pipe(InputStream in, OutputStream out, Socket target) {
        // Each chunk is flushed at once so interactive traffic is not held back.
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            // Shutting down only the output lets the peer see end of stream while the opposite
            // direction keeps running. Errors end the copy silently.
            target.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
