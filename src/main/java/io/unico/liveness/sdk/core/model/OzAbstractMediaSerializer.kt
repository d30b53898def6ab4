/*
 * Turns OzAbstractMedia values into Gson JSON objects, writing a "type" discriminator plus each
 * subclass's fields under the keys OzAbstractMediaDeserializer reads back. serialize dispatches by
 * runtime class, and each helper fills a fresh JsonObject through the Gson context, so nested
 * values such as the tag go through the adapters of the Gson instance in use.
 */
package io.unico.liveness.sdk.core.model

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import io.unico.liveness.sdk.core.model.OzAbstractMedia.OzDocumentPhoto
import io.unico.liveness.sdk.core.model.OzAbstractMedia.OzShotSet
import io.unico.liveness.sdk.core.model.OzAbstractMedia.OzVideo
import java.lang.reflect.Type

internal class OzAbstractMediaSerializer : JsonSerializer<OzAbstractMedia> {
    override fun serialize(
        src: OzAbstractMedia?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement =
        when (src) {
            is OzVideo -> serializeVideo(context, src)
            is OzDocumentPhoto -> serializePhoto(context, src)
            is OzShotSet -> serializeShot(context, src)
            // The when has no else, so the three subclasses and null cover every case the compiler
            // allows. A null source becomes JsonNull instead of an object.
            null -> JsonNull.INSTANCE
        }

    private fun serializeVideo(context: JsonSerializationContext?, video: OzVideo): JsonElement =
        JsonObject().apply {
            // This string must match the deserializer's "video" branch, or the object cannot be
            // read back.
            addProperty("type", "video")
            add("tag", context?.serialize(video.tag))
            add("videoPath", context?.serialize(video.videoPath))
            // Optional paths and hash may be null. JsonObject.add stores a null value as JsonNull,
            // and when context is null every field is stored that way.
            add("bestShotPath", context?.serialize(video.bestShotPath))
            add("preferredMediaPath", context?.serialize(video.preferredMediaPath))
            add("additionalTags", context?.serialize(video.additionalTags))
            add("hash", context?.serialize(video.hash))
        }

    private fun serializePhoto(context: JsonSerializationContext?, photo: OzDocumentPhoto): JsonElement =
        JsonObject().apply {
            // Photos carry no hash or best-shot fields, matching the three keys deserializePhoto
            // requires.
            addProperty("type", "photo")
            add("tag", context?.serialize(photo.tag))
            add("photoPath", context?.serialize(photo.photoPath))
            add("additionalTags", context?.serialize(photo.additionalTags))
        }

    private fun serializeShot(context: JsonSerializationContext?, shot: OzShotSet): JsonElement =
        JsonObject().apply {
            // "shot" pairs with deserializeShot. Key order here does not matter, because reading
            // is by name.
            addProperty("type", "shot")
            add("tag", context?.serialize(shot.tag))
            add("archivePath", context?.serialize(shot.archivePath))
            add("additionalTags", context?.serialize(shot.additionalTags))
            add("hash", context?.serialize(shot.hash))
        }
}
