/*
 * Chooses which list ForHelpLoadTask queries: broadcast or direction requests.
 */
package com.selvoto.android.activity.forhelpwall;

enum ForHelpSendType {
	broadcastForHelpType, directionForHelpType
}
