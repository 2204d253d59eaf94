// Stand-in for XEP-0199 ping support, which Smack 3.2.1 (the Maven Central build) lacks, built on
// 3.2.1's public API. One PingManager per connection (getInstanceFor): it answers the server's
// pings with a result IQ, and, when a ping interval was set with setDefaultPingInterval, pings the
// server that often once logged in. When three pings in a row get no reply within
// SmackConfiguration's packet reply timeout while the connection still looks open, it calls every
// registered PingFailedListener (on the ping thread).
package org.jivesoftware.smackx.ping;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.xmlpull.v1.XmlPullParser;

public class PingManager {

	/** Pings sent in a row without a reply before the listeners are told. */
	private static final int TRIES = 3;

	private static final Map<Connection, WeakReference<PingManager>> instances = new WeakHashMap<Connection, WeakReference<PingManager>>();

	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "Smack ping");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Seconds between pings for managers made from now on; 0 or less: no periodic pings. */
	private static volatile int defaultPingInterval = 0;

	static {
		// Without a provider Smack 3.2.1 answers every ping itself with feature-not-implemented.
		ProviderManager.getInstance().addIQProvider(Ping.ELEMENT, Ping.NAMESPACE, new PingProvider());
	}

	public static void setDefaultPingInterval(int seconds) {
		defaultPingInterval = seconds;
	}

	public static synchronized PingManager getInstanceFor(Connection connection) {
		WeakReference<PingManager> ref = instances.get(connection);
		PingManager manager = (ref == null) ? null : ref.get();
		if (manager == null) {
			manager = new PingManager(connection);
			instances.put(connection, new WeakReference<PingManager>(manager));
		}
		return manager;
	}

	private final Connection connection;
	private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();

	private PingManager(Connection connection) {
		this.connection = connection;
		// The listener keeps this manager alive for as long as the connection lives.
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				IQ ping = (IQ) packet;
				if (ping.getType() == IQ.Type.GET) {
					PingManager.this.connection.sendPacket(IQ.createResultIQ(ping));
				}
			}
		}, new PacketTypeFilter(Ping.class));
		int interval = defaultPingInterval;
		if (interval > 0) {
			PingTask task = new PingTask(this);
			task.future = scheduler.scheduleWithFixedDelay(task, interval, interval, TimeUnit.SECONDS);
		}
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	public void unregisterPingFailedListener(PingFailedListener listener) {
		listeners.remove(listener);
	}

	private void pingServer() {
		if (!connection.isConnected() || !connection.isAuthenticated()) {
			return;
		}
		for (int i = 0; i < TRIES; i++) {
			if (pingOnce()) {
				return;
			}
		}
		// A connection closed meanwhile was already reported by Smack itself.
		if (connection.isConnected()) {
			for (PingFailedListener listener : listeners) {
				listener.pingFailed();
			}
		}
	}

	private boolean pingOnce() {
		Ping ping = new Ping(connection.getUser(), connection.getServiceName());
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		try {
			connection.sendPacket(ping);
			// Any reply, even an error, shows the server is still there.
			return collector.nextResult(SmackConfiguration.getPacketReplyTimeout()) != null;
		} catch (RuntimeException e) {
			return false;
		} finally {
			collector.cancel();
		}
	}

	/** Holds its manager weakly and stops once the manager (and so its connection) is gone. */
	private static final class PingTask implements Runnable {
		private final WeakReference<PingManager> ref;
		volatile ScheduledFuture<?> future;

		PingTask(PingManager manager) {
			ref = new WeakReference<PingManager>(manager);
		}

		@Override
		public void run() {
			PingManager manager = ref.get();
			if (manager == null) {
				if (future != null) {
					future.cancel(false);
				}
				return;
			}
			try {
				manager.pingServer();
			} catch (RuntimeException e) {
				// An exception would end the schedule; the next round tries again.
				e.printStackTrace();
			}
		}
	}

	/** Parses <ping xmlns='urn:xmpp:ping'/> into a Ping. */
	private static final class PingProvider implements IQProvider {
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			int depth = parser.getDepth();
			while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				parser.next();
			}
			return new Ping();
		}
	}
}
