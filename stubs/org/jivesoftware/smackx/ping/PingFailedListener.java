// Stand-in for XEP-0199 ping support, which Smack 3.2.1 (the Maven Central build) lacks: what
// PingManager calls when the server stopped answering its pings (PingFailedHandler implements it).
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {

	void pingFailed();
}
