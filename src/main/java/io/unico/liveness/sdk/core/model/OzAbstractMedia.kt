package io.unico.liveness.sdk.core.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A media file that a liveness or document capture made. */
sealed class OzAbstractMedia : Parcelable {
    abstract val tag: OzMediaTag
    abstract val additionalTags: List<String>

    @Parcelize
    data class OzVideo(
        override val tag: OzMediaTag,
        val videoPath: String,
        val bestShotPath: String? = null,
        val preferredMediaPath: String? = null,
        val hash: String? = null,
        override val additionalTags: List<String> = emptyList()
    ) : OzAbstractMedia()

    data class OzDocumentPhoto(
        override val tag: OzMediaTag,
        val photoPath: String,
        override val additionalTags: List<String> = emptyList()
    ) : OzAbstractMedia() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tag.name)
            dest.writeString(photoPath)
            dest.writeStringList(additionalTags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OzDocumentPhoto> {
                override fun createFromParcel(source: Parcel) = OzDocumentPhoto(
                    OzMediaTag.valueOf(source.readString()!!), source.readString()!!, source.createStringArrayList()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<OzDocumentPhoto>(size)
            }
        }
    }

    data class OzShotSet(
        override val tag: OzMediaTag,
        val archivePath: String,
        override val additionalTags: List<String> = emptyList(),
        val hash: String? = null
    ) : OzAbstractMedia() {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tag.name)
            dest.writeString(archivePath)
            dest.writeStringList(additionalTags)
            dest.writeString(hash)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OzShotSet> {
                override fun createFromParcel(source: Parcel) = OzShotSet(
                    OzMediaTag.valueOf(source.readString()!!), source.readString()!!,
                    source.createStringArrayList()!!, source.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<OzShotSet>(size)
            }
        }
    }
}
