/*
 * Maps an integer document type id to a frame drawable and a hint string for the given views. Both
 * functions test the id against DocumentType ids in a fixed order and act on the first match. An
 * id that matches nothing leaves the view's current image or text as it was.
 */
package io.unico.sdk.capture

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privora.acessobio_android.R
import com.privora.acessobio_android.onboarding.types.DocumentType

internal object DocumentViewHelper {

    @JvmStatic
    fun setFrameForDocument(imageView: ImageView, docType: Int): Int {
        // Stays 0 when docType matches none of the six handled types, so the caller gets 0 instead
        // of a drawable id.
        var resId = 0
        when {
            docType == DocumentType.RG_FRENTE.id -> {
                imageView.setImageResource(R.drawable.frame_rg_frente)
                resId = R.drawable.frame_rg_frente
            }
            docType == DocumentType.RG_VERSO.id -> {
                imageView.setImageResource(R.drawable.frame_rg_verso)
                resId = R.drawable.frame_rg_verso
            }
            docType == DocumentType.CNH.id -> {
                imageView.setImageResource(R.drawable.frame_cnh)
                resId = R.drawable.frame_cnh
            }
            docType == DocumentType.CNH_FRENTE.id -> {
                imageView.setImageResource(R.drawable.frame_cnh_frente)
                resId = R.drawable.frame_cnh_frente
            }
            docType == DocumentType.CNH_VERSO.id -> {
                imageView.setImageResource(R.drawable.frame_cnh_verso)
                resId = R.drawable.frame_cnh_verso
            }
            docType == DocumentType.CPF.id -> {
                imageView.setImageResource(R.drawable.frame_cpf)
                resId = R.drawable.frame_cpf
            }
        }
        // The view is shown in every case, even for an unmatched type, where it keeps whatever
        // image it already had.
        imageView.visibility = View.VISIBLE
        return resId
    }

    @JvmStatic
    fun setHintForDocument(textView: TextView, docType: Int, sdkDocumentHintCard: String?) {
        // Unlike setFrameForDocument, this also handles NONE by using a generic hint.
        when {
            docType == DocumentType.RG_FRENTE.id -> {
                textView.setText(R.string.str_centralize_rg_frente)
            }
            docType == DocumentType.RG_VERSO.id -> {
                textView.setText(R.string.str_centralize_rg_verso)
            }
            docType == DocumentType.CNH.id -> {
                textView.setText(R.string.str_centralize_cnh)
            }
            docType == DocumentType.CNH_FRENTE.id -> {
                textView.setText(R.string.str_centralize_cnh_frente)
            }
            docType == DocumentType.CNH_VERSO.id -> {
                textView.setText(R.string.str_centralize_cnh_verso)
            }
            docType == DocumentType.CPF.id -> {
                textView.setText(R.string.str_centralize_cpf)
            }
            docType == DocumentType.NONE.id -> {
                textView.setText(R.string.str_generic_type)
            }
        }
        // A non-empty custom hint replaces whatever the type branch set. For example, passing
        // "Align the card" with the CPF id shows that text instead of the CPF string. Null or ""
        // keeps the type-based text.
        if (sdkDocumentHintCard != null && sdkDocumentHintCard != "") {
            textView.text = sdkDocumentHintCard
        }
    }
}
