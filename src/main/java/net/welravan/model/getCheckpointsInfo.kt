/*
 * An Action subclass with no fields of its own.
 */
package net.welravan.model

class getCheckpointsInfo : Action()
