/*
 * An Action subclass carrying a price, a weight and three Boolean flags.
 */
package net.welravan.model

data class calculate(
    val price: Double,
    val weight: Double,
    val isAvia: Boolean,
    val isFirst24h: Boolean,
    val isFirst72h: Boolean
) : Action()
