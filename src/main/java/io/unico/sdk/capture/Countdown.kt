/*
 * Runs a one-shot countdown that invokes the onFinish callback when it ends; the per-second ticks
 * do nothing.
 */
package io.unico.sdk.capture

import android.os.CountDownTimer

open class Countdown(private val onFinish: () -> Unit) : CaptureTimer {
  private var timer: CountDownTimer? = null

  override fun start(timeInMillis: Long) {
    // Each start creates a new timer, and cancel stops only the latest.
    Ticker(timeInMillis).also { timer = it }.start()
  }

  override fun cancel() {
    timer?.cancel()
  }

  private inner class Ticker(timeInMillis: Long) : CountDownTimer(timeInMillis, 1000) {
    override fun onTick(milisUntilFinished: Long) {}
    override fun onFinish() = this@Countdown.onFinish()
  }
}
