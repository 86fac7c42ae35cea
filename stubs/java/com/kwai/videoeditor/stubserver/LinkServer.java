// Stand-in for the KwaiLink long-connection access server (not available): the TCP peer that the
// link service's sessions (com.kwai.chat.kwailink.session.Session over TcpConnection) reach at the
// addresses of KwaiLinkDefaultServerInfo. One plain java.net.ServerSocket on 127.0.0.1 and a free
// port; the app is pointed at it with the system property videoeditor.link.server = address().
//
// Wire format, from the client's own codec (unnamed.PacketCodec, RecvBuffer, Protocol, LinkProtos,
// CipherFactory, CryptoUtils, ByteUtils, which it reuses): a frame is magic AB CD, short version,
// int header length, int payload length, an UpPacketInfo header, then the payload. Up payloads are
// UpRequest, down payloads DownPacketBody, each first through the header's encryptFlag cipher and
// then enciphered by its signType (0 none, 1 the account's session key, 2 the link key this server
// hands out on register).
//
// Answers: Basic.Handshake and Basic.Ping get the client's address and the server time,
// Basic.Register an instance id (the client's, else a new one), a fresh link key and an empty APC
// config, Basic.KeepAlive the server time; Basic.Unregister and the acks of pushes get no reply.
// Any other command is answered under its own sequence number with its own payload (an echo). A
// register whose service token does not carry a session key is refused with error 10001 (invalid
// service token). The session key is the ssecurity that LocalApiServer's visitor login issued with
// the token: token "st_" + md5 hex, ssecurity = the hex from character 16 on.
//
// Tests read what came in (received(), commands()), push a command to the newest connection
// (push()), see the client's acks (acks()) and drop every connection (dropConnections()).
package com.kwai.videoeditor.stubserver;

import com.google.protobuf.nano.MessageNano;
import com.kwai.chat.kwailink.session.CodedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.ByteUtils;
import unnamed.CipherFactory;
import unnamed.CryptoUtils;
import unnamed.LinkProtos;
import unnamed.PacketCodec;
import unnamed.Protocol;
import unnamed.RecvBuffer;

public final class LinkServer {
    /** Error code of a refused service token (unnamed.ErrorCodes.INVALID_SERVICE_TOKEN). */
    private static final int INVALID_SERVICE_TOKEN = 10001;

    /** One request frame as the server decoded it. */
    public static final class Received {
        public final int connection;
        public final String command;
        public final long seqId;
        public final int signType;
        public final byte[] payload;

        Received(int connection, String command, long seqId, int signType, byte[] payload) {
            this.connection = connection;
            this.command = command;
            this.seqId = seqId;
            this.signType = signType;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return "#" + connection + " " + command + " seq=" + seqId;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger connectionIds = new AtomicInteger();
    private final AtomicLong instanceIds = new AtomicLong(System.currentTimeMillis());
    /** Sequence numbers of pushes, far above the client's own so the two never meet. */
    private final AtomicLong pushSeq = new AtomicLong(1L << 40);
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<Long> acks = new CopyOnWriteArrayList<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    /** Listens on 127.0.0.1 and a free port. */
    public static LinkServer start() throws IOException {
        LinkServer server = new LinkServer();
        server.serverSocket = new ServerSocket();
        server.serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread acceptor = new Thread(server::acceptLoop, "LinkServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    /** "host:port", the form of videoeditor.link.server. */
    public String address() {
        return serverSocket.getInetAddress().getHostAddress() + ":" + serverSocket.getLocalPort();
    }

    public List<Received> received() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    /** The commands received, in arrival order. */
    public List<String> commands() {
        List<String> out = new ArrayList<>();
        for (Received r : received) {
            out.add(r.command);
        }
        return out;
    }

    /** Sequence numbers of pushes that a client acked. */
    public List<Long> acks() {
        return new ArrayList<>(acks);
    }

    /**
     * Sends a server push (command, payload) on the newest open connection; returns its sequence
     * number, or -1 when no client is connected.
     */
    public long push(String command, byte[] payload) throws IOException {
        Connection target = null;
        for (Connection c : connections) {
            if (!c.socket.isClosed()) {
                target = c;
            }
        }
        if (target == null) {
            return -1;
        }
        long seq = pushSeq.incrementAndGet();
        Protocol.DownPacketBody body = new Protocol.DownPacketBody();
        body.command = command;
        body.payload = payload;
        body.seqId = seq;
        target.pushed.add(seq);
        target.reply(seq, target.linkKey != null ? 2 : 0, null, body);
        return seq;
    }

    /** Closes every client connection, as a server restart or a network cut would. */
    public void dropConnections() {
        for (Connection c : connections) {
            c.close();
        }
    }

    public void stop() {
        dropConnections();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Connection connection = new Connection(connectionIds.incrementAndGet(), socket);
                connections.add(connection);
                Thread reader = new Thread(connection::readLoop, "LinkServer-conn-" + connection.id);
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The session key that goes with a service token issued by LocalApiServer's visitor login. */
    private static byte[] sessionKeyFor(byte[] serviceToken) {
        String token = serviceToken == null ? "" : new String(serviceToken, StandardCharsets.UTF_8);
        if (!token.startsWith("st_") || token.length() != 3 + 32) {
            return null;
        }
        return token.substring(3 + 16).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] encipher(byte[] data, int signType, byte[] key) {
        return signType == 0 ? data : CryptoUtils.encrypt(data, key);
    }

    private static byte[] decipher(byte[] data, int signType, byte[] key) {
        return signType == 0 ? data : CryptoUtils.decrypt(data, key);
    }

    private final class Connection implements RecvBuffer.RecvBufCallback {
        final int id;
        final Socket socket;
        final List<Long> pushed = new CopyOnWriteArrayList<>();
        volatile byte[] linkKey;
        private final RecvBuffer frames = new RecvBuffer(this, 16384);

        Connection(int id, Socket socket) {
            this.id = id;
            this.socket = socket;
        }

        void readLoop() {
            byte[] buffer = new byte[8192];
            try (InputStream in = socket.getInputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    frames.append(Arrays.copyOf(buffer, n));
                }
            } catch (IOException | CodedException e) {
                // the client went away or sent something that is not a link frame
            } finally {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }

        @Override
        public void onOutOfMemory() {
            close();
        }

        @Override
        public void onSeqReceived(long seq) {
        }

        @Override
        public boolean onPacketReceived(byte[] frame) {
            try {
                handle(frame);
            } catch (IOException e) {
                close();
            }
            return true;
        }

        private void handle(byte[] frame) throws IOException {
            int headerLength = ByteUtils.readInt(frame, 4);
            int payloadLength = ByteUtils.readInt(frame, 8);
            Protocol.UpPacketInfo header = Protocol.UpPacketInfo.parseFrom(Arrays.copyOfRange(frame, 12, 12 + headerLength));
            byte[] payload = Arrays.copyOfRange(frame, 12 + headerLength, 12 + headerLength + payloadLength);
            byte[] sessionKey = header.serviceToken == null ? null : sessionKeyFor(header.serviceToken.token);
            byte[] key = header.signType == 1 ? sessionKey : linkKey;
            if (header.signType != 0 && key == null) {
                // nothing to read the request with: the account (or its link key) is not known here
                Protocol.DownPacketBody refusal = new Protocol.DownPacketBody();
                refusal.errorCode = INVALID_SERVICE_TOKEN;
                refusal.errorMessageCode = "invalid service token";
                refusal.seqId = header.seqId;
                received.add(new Received(id, "?", header.seqId, header.signType, new byte[0]));
                reply(header.seqId, 0, null, refusal);
                return;
            }
            byte[] plain = CipherFactory.getCipher(header.encryptFlag)
                    .decrypt(decipher(payload, header.signType, key), header.payloadLength);
            if (plain == null) {
                throw new IOException("undecodable frame seq=" + header.seqId);
            }
            Protocol.UpRequest request = Protocol.UpRequest.parseFrom(plain);
            received.add(new Received(id, request.command, request.seqId, header.signType, request.payload));
            if (request.command.startsWith("Push.") && pushed.contains(request.seqId)) {
                acks.add(request.seqId);
                return;
            }
            Protocol.DownPacketBody body = new Protocol.DownPacketBody();
            body.command = request.command;
            body.seqId = request.seqId;
            switch (request.command) {
                case "Basic.Handshake":
                case "Basic.Ping": {
                    LinkProtos.HandshakeResponse response = new LinkProtos.HandshakeResponse();
                    response.clientIp = socket.getInetAddress().getAddress();
                    response.serverTimestamp = System.currentTimeMillis();
                    body.payload = MessageNano.toByteArray(response);
                    break;
                }
                case "Basic.Register": {
                    LinkProtos.RegisterRequest register = LinkProtos.RegisterRequest.parseFrom(request.payload);
                    LinkProtos.RegisterResponse response = new LinkProtos.RegisterResponse();
                    response.instanceId = register.instanceId != 0 ? register.instanceId : instanceIds.incrementAndGet();
                    byte[] newKey = new byte[16];
                    random.nextBytes(newKey);
                    response.linkData = newKey;
                    response.apcConfig = new LinkProtos.ApcConfig();
                    body.payload = MessageNano.toByteArray(response);
                    // the reply still goes under the session key; later frames use the new link key
                    reply(request.seqId, header.signType, key, body);
                    linkKey = newKey;
                    return;
                }
                case "Basic.KeepAlive": {
                    LinkProtos.KeepAliveRequest.parseFrom(request.payload);
                    LinkProtos.KeepAliveResponse response = new LinkProtos.KeepAliveResponse();
                    response.serverTime = System.currentTimeMillis();
                    body.payload = MessageNano.toByteArray(response);
                    break;
                }
                case "Basic.Unregister":
                    return;
                default:
                    body.payload = request.payload;
            }
            reply(request.seqId, header.signType, key, body);
        }

        /** Writes one down frame: the body is enciphered as the header's signType says. */
        synchronized void reply(long seq, int signType, byte[] key, Protocol.DownPacketBody body) throws IOException {
            byte[] plain = MessageNano.toByteArray(body);
            byte[] payload = encipher(plain, signType, signType == 2 ? linkKey : key);
            Protocol.UpPacketInfo header = new Protocol.UpPacketInfo();
            header.timestamp = System.currentTimeMillis() / 1000;
            header.encryptFlag = 0;
            header.payloadLength = plain.length;
            header.signType = signType;
            header.seqId = seq;
            byte[] headerBytes = MessageNano.toByteArray(header);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(PacketCodec.MAGIC);
            frame.write(ByteUtils.shortToBytes((short) 1));
            frame.write(ByteUtils.intToBytes(headerBytes.length));
            frame.write(ByteUtils.intToBytes(payload.length));
            frame.write(headerBytes);
            frame.write(payload);
            OutputStream out = socket.getOutputStream();
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
