/*
 * An Action subclass with no fields or constructor parameters.
 */
package net.welravan.model

class getCheckpointsStatistic : Action()
