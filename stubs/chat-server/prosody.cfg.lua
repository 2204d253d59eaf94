-- Stand-in for the app's chat server, which can't be had: Debian's prosody on loopback, started
-- by .ci/chat-server. The app connects to ServerConfig.host:port (the pom gives the tests
-- selvoto.host=127.0.0.1 and selvoto.port=15222), so the one virtual host is that address and the
-- chat port is that port. The stand-in backend (com.selvoto.stub.ChatServer) makes the accounts
-- with prosodyctl: user name = popId, password = the account's password. Plain SASL without TLS,
-- on loopback only.
daemonize = true
pidfile = "/tmp/selvoto-chat/prosody.pid"
data_path = "/tmp/selvoto-chat/data"
certificates = "/tmp/selvoto-chat"
log = { info = "/tmp/selvoto-chat/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s"; "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "127.0.0.1"
