/*
 * An Action wrapping a ReportsRequest, the body type Service.postUserReport sends.
 */
package net.welravan.model

data class sendReport(val request: ReportsRequest) : Action()
