/*
 * Attaches a new ChatMessageListener, which reaches the OpenfireService through this object, to
 * each chat the chat manager reports, whether it was started locally or remotely.
 */
package com.selvoto.android.service;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

final class ChatCreatedListener implements ChatManagerListener {

    final OpenfireService service;

    ChatCreatedListener(OpenfireService service) {
        this.service = service;
    }

    @Override
    public final void chatCreated(Chat chat, boolean createdLocally) {
        chat.addMessageListener(new ChatMessageListener(this));
    }
}
