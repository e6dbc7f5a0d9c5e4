/*
 * An Action carrying a single Boolean flag, showList.
 */
package net.welravan.model

data class getCheckpoints(val showList: Boolean) : Action()
