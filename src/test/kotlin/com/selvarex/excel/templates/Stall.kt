/*
 * Replaces StandInServers with a TLS listener on loopback port 443. Each accepted connection gets
 * a daemon thread that reads one request head, may send a partial answer, and then blocks reading
 * until the socket ends. A test wraps it in use and waits on held. Close shuts the listener, which
 * ends the accept loop, and then every accepted socket, which ends each held read.
 */
package com.selvarex.excel.templates

import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread
import standin.StandInServers

/**
 * Takes the stand-in servers' place with servers that stop answering: each request is read and then held
 * until [close], with no answer at all, or (with [head]) with the head of an answer whose body never comes.
 */
class Stall(private val head: Boolean = false) : Closeable {
    /** The requests held now. */
    val held = AtomicInteger()
    private val sockets = CopyOnWriteArrayList<Socket>()
    /**
     * Throws if the javax.net.ssl.trustStore property or its password property is unset. The trust
     * store file is loaded as the server's PKCS12 key store.
     */
    private val server = run {
        StandInServers.stop()
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keys.load(it, password) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }.serverSocketFactory.createServerSocket().apply {
            reuseAddress = true
            bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 443))
        }
    }

    init {
        thread(isDaemon = true) {
            while (true) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                sockets += socket
                thread(isDaemon = true) { runCatching { hold(socket) } }
            }
        }
    }

    private fun hold(socket: Socket) {
        val input = socket.getInputStream()
        var ends = 0
        while (ends < 4) {
            val b = input.read()
            if (b < 0) return
            // ends counts how much of CRLF CRLF has matched: after \r\n, a \r makes 3 and a \n
            // makes 4. A stray \r restarts the count at 1, so \r\r\n\r\n still finishes the head.
            ends = if (b == "\r\n\r\n"[ends].code) ends + 1 else if (b == '\r'.code) 1 else 0
        }
        // Promises 1000 body bytes but sends only one, so the client blocks while reading the
        // body.
        if (head) socket.getOutputStream().run { write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{".toByteArray()); flush() }
        // Counted only after the optional head is flushed, so held reaching 1 means the client has
        // all it will ever get.
        held.incrementAndGet()
        try {
            while (input.read() >= 0) Unit
        } finally {
            held.decrementAndGet()
        }
    }

    override fun close() {
        server.close()
        sockets.forEach { runCatching { it.close() } }
    }
}
