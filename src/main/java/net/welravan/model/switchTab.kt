/*
 * An Action carrying a tab index that may be null.
 */
package net.welravan.model

data class switchTab(val selectedTab: Int?) : Action()
