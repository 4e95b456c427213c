/*
 * Hands all socket creation to another SSLSocketFactory and, on each socket it returns, appends
 * TLS 1.2 to the enabled protocols when that is absent. Cipher-suite queries pass straight
 * through; the five createSocket overloads all route their result through patch. Sockets that are
 * not SSLSockets, or already allow TLS 1.2, come back untouched.
 */
package com.teldalio.weyue.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory so that every socket it makes also has TLS 1.2 enabled, which older
 * Android versions support but leave off by default.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    private static final String TLS_1_2 = "TLSv1.2";
    /**
     * Wrapped factory that does the real work; it is not null-checked, so a null delegate fails at
     * the first call.
     */
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            String[] enabled = ssl.getEnabledProtocols();
            // Adds only when missing, so no duplicate entry is written and an already suitable
            // list is not reset.
            if (!Arrays.asList(enabled).contains(TLS_1_2)) {
                // Copies into an array one slot longer and puts TLSv1.2 in the new last slot, e.g.
                // [TLSv1] becomes [TLSv1, TLSv1.2]; protocols already enabled stay enabled.
                String[] protocols = Arrays.copyOf(enabled, enabled.length + 1);
                protocols[enabled.length] = TLS_1_2;
                ssl.setEnabledProtocols(protocols);
            }
        }
        // The same socket object is returned, changed in place.
        return socket;
    }
}
