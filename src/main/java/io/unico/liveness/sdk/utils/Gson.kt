package io.unico.liveness.sdk.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAbstractMediaDeserializer
import io.unico.liveness.sdk.core.model.OzAbstractMediaSerializer

/** The SDK's JSON, which reads and writes media by their own adapters. */
val gson: Gson = GsonBuilder()
    .registerTypeHierarchyAdapter(OzAbstractMedia::class.java, OzAbstractMediaSerializer())
    .registerTypeHierarchyAdapter(OzAbstractMedia::class.java, OzAbstractMediaDeserializer())
    .create()
