package io.unico.sdk.capture

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privora.acessobio_android.R
import com.privora.acessobio_android.onboarding.types.DocumentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The document camera's frame and hint follow the document type; a hint card given by the app wins. */
@RunWith(RobolectricTestRunner::class)
class DocumentViewHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theFrameAndHintFollowTheDocumentType() {
        val frame = ImageView(context).apply { visibility = View.GONE }
        val shown = DocumentViewHelper.setFrameForDocument(frame, DocumentType.CNH_VERSO.id)
        assertEquals(listOf(R.drawable.frame_cnh_verso, R.drawable.frame_cnh_verso, View.VISIBLE),
            listOf(shown, shadowOf(frame.drawable).createdFromResId, frame.visibility))
        assertEquals(0, DocumentViewHelper.setFrameForDocument(ImageView(context), DocumentType.NONE.id))

        val hint = TextView(context)
        DocumentViewHelper.setHintForDocument(hint, DocumentType.NONE.id, "")
        val generic = hint.text.toString()
        DocumentViewHelper.setHintForDocument(hint, DocumentType.CPF.id, "Show your card")
        assertEquals(listOf(context.getString(R.string.str_generic_type), "Show your card"), listOf(generic, hint.text.toString()))
    }
}
