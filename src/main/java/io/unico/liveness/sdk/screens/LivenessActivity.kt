package io.unico.liveness.sdk.screens

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAction

/** The liveness screen; it is started with the actions to perform. */
class LivenessActivity : AppCompatActivity() {
    companion object {
        fun createStartIntent(context: Context, actions: List<OzAction>): Intent =
            Intent(context, LivenessActivity::class.java)
                .putParcelableArrayListExtra(OzLivenessSDK.Extra.EXTRA_ACTIONS, ArrayList(actions))
    }
}
