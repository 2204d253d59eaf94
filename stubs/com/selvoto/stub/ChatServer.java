/*
 * Part of the stand-in backend (see StubServer): its side of the chat server. The chat server is
 * Debian's prosody (config stubs/chat-server/prosody.cfg.lua, started by .ci/chat-server) at the
 * app's ServerConfig.host and port. The backend makes each user's chat account there with
 * prosodyctl (user name = popId, password = the account's password) and sends messages over XMPP:
 * a chat message as its user (the files sent in a chat), and the push notices from an account of
 * its own, "server".
 */
package com.selvoto.stub;

import com.selvoto.android.api.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

final class ChatServer {
	/** prosody's configuration, in the project directory the tests run in. */
	static final String CONFIG = new File(System.getProperty("user.dir"), "stubs/chat-server/prosody.cfg.lua").getPath();
	/** The backend's own account, which the notices come from (not a popId). */
	private static final String NOTICE_USER = "server";
	private static final String NOTICE_PASSWORD = "selvoto-notices";
	private boolean noticeAccountMade;

	/** Makes a user's chat account anew: whatever the chat server kept for that name goes. */
	static void makeAccount(String user, String password) throws IOException {
		prosodyctl("deluser", user + "@" + ServerConfig.host);
		setPassword(user, password);
	}

	/** Sets the password of a chat account (prosodyctl register keeps the rest of the account). */
	static void setPassword(String user, String password) throws IOException {
		if (prosodyctl("register", user, ServerConfig.host, password) != 0) {
			throw new IOException("聊天帐号注册失败");
		}
	}

	private static int prosodyctl(String... args) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList("prosodyctl", "--config", CONFIG));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			if (!process.waitFor(20, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				return -1;
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return process.exitValue();
	}

	/** The address of a user on the chat server. */
	static String jid(String user) {
		return user + "@" + ServerConfig.host;
	}

	/** Sends one message as a user, from a session of the backend's own that ends after it. */
	static void send(String user, String password, Message message) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(ServerConfig.host, ServerConfig.port);
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		try {
			connection.login(user, password, "backend");
			connection.sendPacket(message);
		} finally {
			connection.disconnect();
		}
	}

	/** Sends a push notice (a message of type normal whose body is the notice JSON) to a user. */
	synchronized void notice(String toUser, String body) throws IOException, XMPPException {
		if (!noticeAccountMade) {
			setPassword(NOTICE_USER, NOTICE_PASSWORD);
			noticeAccountMade = true;
		}
		Message message = new Message(jid(toUser), Message.Type.normal);
		message.setBody(body);
		send(NOTICE_USER, NOTICE_PASSWORD, message);
	}
}
