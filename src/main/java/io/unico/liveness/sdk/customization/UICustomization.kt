package io.unico.liveness.sdk.customization

/** The look of the liveness screen: its toolbar, background, face frame, centre hint and version label. */
data class UICustomization(
    val toolbar: ToolbarCustomization,
    val background: BackgroundCustomization,
    val faceFrame: FaceFrameCustomization,
    val centerHint: CenterHintCustomization,
    val versionLabel: VersionLabelCustomization,
)
