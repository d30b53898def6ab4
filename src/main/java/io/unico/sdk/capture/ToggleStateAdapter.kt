package io.unico.sdk.capture

// Exposes a ToggleStore through the ToggleState interface.
class ToggleStateAdapter(private val target: ToggleStore) : ToggleState
{
	override fun isEnabled(): Boolean
	{
		return target.isEnabled()
	}

	override fun setEnabled(z: Boolean) {
		target.setEnabled(z)
    }
}
