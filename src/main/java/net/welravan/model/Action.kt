/*
 * Declares a sealed base type, and Kotlin confines its subclasses to this package and module.
 */
package net.welravan.model

sealed class Action {
}
