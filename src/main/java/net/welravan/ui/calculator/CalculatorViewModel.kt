/*
 * Turns a price, a weight and two flags into four amounts, each published as LiveData. action()
 * queues a calculate message. The actor, on the main thread, runs calculateMyto and then
 * calculatePdv, and the Pdv step reads the base and sum that the Myto step has just stored.
 */
package net.welravan.ui.calculator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

import net.welravan.model.Action
import net.welravan.model.calculate
import net.welravan.utils.unit

class CalculatorViewModel : ViewModel() {
    /**
     * The land threshold is also used by calculateBasePdv within the first 72 hours.
     */
    private val MINIMUM_LAND_FIRST_TIME_PRICE = 500
    private val MINIMUM_AVIA_FIRST_TIME_PRICE = 1000

    private val mutableSumMyto = MutableLiveData<Double>().apply { value = 0.0 }
    private val mutableBaseMyto = MutableLiveData<Double>().apply { value = 0.0 }
    private val mutablePdv = MutableLiveData<Double>().apply { value = 0.0 }
    private val mutableBasePdv = MutableLiveData<Double>().apply { value = 0.0 }

    /**
     * Running on Main lets the handlers assign value directly, which LiveData allows only on the
     * main thread.
     */
    private val actor = GlobalScope.actor<Action>(Dispatchers.Main, Channel.UNLIMITED) {
        for (action in channel) {
            when (action) {
                is calculate -> {
                    calculateMyto(action.price, action.weight, action.isAvia, action.isFirst24h)
                    // This must run after calculateMyto, because calculateBasePdv and calculatePdv
                    // read the base and sum values it has just set.
                    calculatePdv(action.price, action.weight, action.isAvia, action.isFirst72h)
                }
            }
        }
    }

    val sumMyto: LiveData<Double> = mutableSumMyto
    val baseMyto: LiveData<Double> = mutableBaseMyto
    val pdv: LiveData<Double> = mutablePdv
    val basePdv: LiveData<Double> = mutableBasePdv


    /**
     * Avia within 24h keeps only the part above 1000, so 1500 gives 500 and 800 gives 0. Outside
     * the first 24h the whole price is the base.
     */
    private fun calculateBaseMyto(price: Double, weight: Double, avia: Boolean, first24h: Boolean) {
        if (avia) {
            if (first24h) {
                mutableBaseMyto.value = (if (price > MINIMUM_AVIA_FIRST_TIME_PRICE) price - MINIMUM_AVIA_FIRST_TIME_PRICE else 0).toDouble()
            } else {
                mutableBaseMyto.value = price
            }
        } else {
            if (!first24h) {
                mutableBaseMyto.value = price
            } else {
                // For example, price 1200 and weight 100 give max(700, 1200*50/100 = 600), which
                // is 700.
                mutableBaseMyto.value = Math.max(
                        price - MINIMUM_LAND_FIRST_TIME_PRICE,
                        if (weight > 50) price * (weight - 50) / weight else 0.0)
            }
        }
    }

    private fun calculateMyto(price: Double, weight: Double, avia: Boolean, first24h: Boolean) {
        calculateBaseMyto(price, weight, avia, first24h)
        // The sum is a tenth of the base, so a base of 500 gives 50.
        mutableSumMyto.value = mutableBaseMyto.value?.times(0.1)
    }

    /**
     * Land takes the larger of the weight share above 50 and the price above a threshold, which is
     * 500 within 72h and 50 otherwise. Price 1200 at weight 100 gives max(600, 700) = 700. Avia
     * adds base and sum, so 500 + 50 = 550.
     */
    private fun calculateBasePdv(price: Double, weight: Double, avia: Boolean, first72h: Boolean) {
        if (!avia) {
            val p1 = if (weight > 50) (weight - 50) * price / weight else 0.0
            val p2 = if (first72h)
                if (price > MINIMUM_LAND_FIRST_TIME_PRICE) price - MINIMUM_LAND_FIRST_TIME_PRICE else 0.0
            else {
                if (price > 50) price - 50 else 0.0
            }
            mutableBasePdv.value = Math.max(p1, p2)
        } else {
            mutableBasePdv.value = mutableBaseMyto.value?.plus(mutableSumMyto.value ?: 0.0)
        }
    }

    /**
     * For land with first24h true at those numbers, the result is 0.2 * (700 + 70) = 154, and a
     * zero basePdv gives 0. For avia, a basePdv of 550 gives 110.
     */
    private fun calculatePdv(price: Double, weight: Double, avia: Boolean, first72h: Boolean) {
        calculateBasePdv(price, weight, avia, first72h)
        if (!avia)
            mutablePdv.value = if ((mutableBasePdv.value ?: 0.0) > 0) 0.2 * ((mutableBasePdv.value ?: 0.0) + (mutableSumMyto.value
                    ?: 0.0)) else 0.0
        else
            mutablePdv.value = mutableBasePdv.value?.times(0.2)
    }


    /**
     * Returns offer's Boolean at once, and the results arrive later through the LiveData fields.
     */
    fun action(action: Action) = actor.offer(action)


    override fun onCleared() {
        actor.close().unit
    }
}
