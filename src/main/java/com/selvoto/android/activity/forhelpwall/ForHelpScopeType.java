/*
 * Scope of the broadcast list query: nearby by coordinates, or one community.
 */
package com.selvoto.android.activity.forhelpwall;

enum ForHelpScopeType {
	nearForHelpType, communityForHelpType
}
