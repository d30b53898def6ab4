package io.unico.liveness.sdk.screens

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.Icon
import io.unico.liveness.sdk.databinding.ActivityActionBinding
import io.unico.liveness.sdk.screens.presentation.LivenessMVPContract
import io.unico.liveness.sdk.screens.presentation.LivenessPresenterFactory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** The liveness screen; it is started with the actions to perform, and its presenter runs them. */
internal class LivenessActivity : AppCompatActivity(), LivenessMVPContract.View {
    private val scope = MainScope()
    private lateinit var binding: ActivityActionBinding
    private lateinit var presenter: LivenessMVPContract.Presenter

    override val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = LivenessPresenterFactory.create(this, scope)
        presenter.bind(binding, this)
        val actions = intent.getParcelableArrayListExtra<OzAction>(OzLivenessSDK.Extra.EXTRA_ACTIONS)
        presenter.startLiveness(this, actions.orEmpty())
    }

    override fun onDestroy() {
        presenter.onDestroy()
        scope.cancel()
        super.onDestroy()
    }

    override fun updateFrameRelativeHeight(relativeHeight: Float) {}

    override fun updateLogText(log: String) {
        binding.logText.text = log
    }

    override fun startScan() {}

    override fun stopScan() {}

    override fun updateHint(messageResId: Int, icon: Icon?) {
        binding.centerHint.setText(messageResId)
    }

    override fun lowLightDetected(level: Float) {}

    override fun setFaceFitted(value: Boolean) {}

    override fun updateBounds(analyzedSize: Size, boundingBox: RectF) {}

    override fun showActionTimeoutDialog() {}

    override fun shutDown(resultCode: Int, result: List<OzAbstractMedia>?, errorMessage: String?) {
        presenter.shutDowned = true
        setResult(
            resultCode,
            Intent()
                .putExtra(OzLivenessSDK.Extra.EXTRA_RESULT_CODE, resultCode)
                .putExtra(OzLivenessSDK.Extra.EXTRA_MEDIA_RESULT, result?.toTypedArray<Parcelable>())
                .putExtra(OzLivenessSDK.Extra.EXTRA_ERROR_MESSAGE, errorMessage),
        )
        finish()
    }

    companion object {
        fun createStartIntent(context: Context, actions: List<OzAction>): Intent =
            Intent(context, LivenessActivity::class.java)
                .putParcelableArrayListExtra(OzLivenessSDK.Extra.EXTRA_ACTIONS, ArrayList(actions))
    }
}
