/*
 * Rebuilds OzAbstractMedia values from Gson JSON trees. deserialize reads the "type" key and hands
 * the object to one of three builders, and each builder pulls its fields by name through the Gson
 * context. The keys and "type" values are the same ones OzAbstractMediaSerializer writes, so a
 * serialized media object reads back as the same subclass.
 */
package io.unico.liveness.sdk.core.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.unico.liveness.sdk.core.model.OzAbstractMedia.OzDocumentPhoto
import io.unico.liveness.sdk.core.model.OzAbstractMedia.OzShotSet
import io.unico.liveness.sdk.core.model.OzAbstractMedia.OzVideo
import java.lang.reflect.Type

internal class OzAbstractMediaDeserializer : JsonDeserializer<OzAbstractMedia> {
    /**
     * Only a JsonObject is accepted. A null or non-object element, or a "type" other than video,
     * photo or shot, yields null and ends in JsonParseException. For example, {"type":"shot",...}
     * goes to deserializeShot.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): OzAbstractMedia =
        (json as? JsonObject)?.run {
            // The "type" key must be present as a string, since its value alone picks the builder.
            when (this["type"].asString) {
                "video" -> deserializeVideo(context, this)
                "photo" -> deserializePhoto(context, this)
                "shot" -> deserializeShot(context, this)
                else -> null
            }
        } ?: throw JsonParseException("Cannot parse OzAbstractMedia")

    /**
     * tag, videoPath and additionalTags are required: each throws JsonParseException when its key
     * is missing, its value is JSON null, or context is null. bestShotPath, preferredMediaPath and
     * hash stay null in those cases. additionalTags is read with a parameterized List<String> type
     * so its elements come back as strings.
     */
    private fun deserializeVideo(context: JsonDeserializationContext?, json: JsonObject): OzVideo =
        OzVideo(
            tag = context?.deserialize(json["tag"], OzMediaTag::class.java)
                ?: throw JsonParseException("Cannot parse OzVideo tag is required"),
            videoPath = context?.deserialize(json["videoPath"], String::class.java)
                ?: throw JsonParseException("Cannot parse OzVideo videoPath is required"),
            bestShotPath = context?.deserialize(json["bestShotPath"], String::class.java),
            preferredMediaPath = context?.deserialize(
                json["preferredMediaPath"],
                String::class.java
            ),
            hash = context?.deserialize(json["hash"], String::class.java),
            additionalTags = context?.deserialize(
                json["additionalTags"],
                TypeToken.getParameterized(List::class.java, String::class.java).type
            ) ?: throw JsonParseException("Cannot parse OzVideo additionalTags is required")
        )

    /**
     * Document photos follow the same pattern. tag, photoPath and additionalTags are all required,
     * so a missing one ends in JsonParseException.
     */
    private fun deserializePhoto(context: JsonDeserializationContext?, json: JsonObject) =
        OzDocumentPhoto.CREATOR.run {
            OzDocumentPhoto(
                tag = context?.deserialize(json["tag"], OzMediaTag::class.java)
                    ?: throw JsonParseException("Cannot parse OzDocumentPhoto tag is required"),
                photoPath = context?.deserialize(json["photoPath"], String::class.java)
                    ?: throw JsonParseException("Cannot parse OzDocumentPhoto photoPath is required"),
                additionalTags = context?.deserialize(
                    json["additionalTags"],
                    TypeToken.getParameterized(List::class.java, String::class.java).type
                ) ?: throw JsonParseException("Cannot parse OzDocumentPhoto additionalTags is required")
            )
        }

    /**
     * Shot sets require tag, archivePath and additionalTags. hash is optional and stays null when
     * it is absent.
     */
    private fun deserializeShot(context: JsonDeserializationContext?, json: JsonObject) =
        OzShotSet.CREATOR.run {
            OzShotSet(
                tag = context?.deserialize(json["tag"], OzMediaTag::class.java)
                    ?: throw JsonParseException("Cannot parse OzShotSet tag is required"),
                archivePath = context?.deserialize(json["archivePath"], String::class.java)
                    ?: throw JsonParseException("Cannot parse OzShotSet archivePath is required"),
                additionalTags = context?.deserialize(
                    json["additionalTags"],
                    TypeToken.getParameterized(List::class.java, String::class.java).type
                ) ?: throw JsonParseException("Cannot parse OzShotSet additionalTags is required"),
                hash = context?.deserialize(json["hash"], String::class.java)
            )
        }
}
