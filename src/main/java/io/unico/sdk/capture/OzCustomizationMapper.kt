package io.unico.sdk.capture

import io.unico.liveness.sdk.customization.FaceFrameCustomization
import io.unico.liveness.sdk.customization.Icons
import io.unico.liveness.sdk.customization.OzCustomization
import io.unico.liveness.sdk.customization.Visualization

/** The look of the liveness screen as the capture sets it: the icons shown with the action hints. */
class LivenessCustomization(val icons: Icons = Icons())

class OzCustomizationMapper {
    companion object {
        fun map(customization: LivenessCustomization): OzCustomization =
            OzCustomization(FaceFrameCustomization(Visualization(customization.icons)))
    }
}
