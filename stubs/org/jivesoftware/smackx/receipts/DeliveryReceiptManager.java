// Stand-in for XEP-0184 message receipts, which Smack 3.2.1 (the Maven Central build) lacks, built
// on 3.2.1's public API. One manager per connection (getInstanceFor) watches incoming messages:
// each <received/> receipt goes to the ReceiptReceivedListeners, and once enableAutoReceipts() was
// called each message carrying a <request/> is answered with a receipt message of the same type
// (chat, for the app's chats: a body-less chat message is dropped by its chat listener).
package org.jivesoftware.smackx.receipts;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;

public class DeliveryReceiptManager {

	private static final Map<Connection, WeakReference<DeliveryReceiptManager>> instances = new WeakHashMap<Connection, WeakReference<DeliveryReceiptManager>>();

	static {
		// Without them a receipt arrives as a DefaultPacketExtension that has lost its id.
		ProviderManager providers = ProviderManager.getInstance();
		providers.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
		providers.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceiptRequest.Provider());
	}

	public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
		WeakReference<DeliveryReceiptManager> ref = instances.get(connection);
		DeliveryReceiptManager manager = (ref == null) ? null : ref.get();
		if (manager == null) {
			manager = new DeliveryReceiptManager(connection);
			instances.put(connection, new WeakReference<DeliveryReceiptManager>(manager));
		}
		return manager;
	}

	private final Connection connection;
	private final Set<ReceiptReceivedListener> listeners = new CopyOnWriteArraySet<ReceiptReceivedListener>();
	private volatile boolean autoReceipts;

	private DeliveryReceiptManager(Connection connection) {
		this.connection = connection;
		// The listener keeps this manager alive for as long as the connection lives.
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				onMessage((Message) packet);
			}
		}, new PacketTypeFilter(Message.class));
	}

	public void enableAutoReceipts() {
		autoReceipts = true;
	}

	public void addReceiptReceivedListener(ReceiptReceivedListener listener) {
		listeners.add(listener);
	}

	private void onMessage(Message message) {
		PacketExtension received = message.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
		if (received instanceof DeliveryReceipt) {
			String id = ((DeliveryReceipt) received).getId();
			for (ReceiptReceivedListener listener : listeners) {
				listener.onReceiptReceived(message.getFrom(), message.getTo(), id);
			}
		}
		if (autoReceipts && message.getFrom() != null && message.getType() != Message.Type.error
				&& message.getExtension(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE) != null) {
			Message receipt = new Message(message.getFrom(), message.getType());
			receipt.addExtension(new DeliveryReceipt(message.getPacketID()));
			connection.sendPacket(receipt);
		}
	}
}
