/*
 * Accepts an id, a dependency and a validity only when all three injected checks report valid.
 * Each result is stored before the final conjunction, so all three checks always run, even after
 * one has failed.
 */
package io.unico.sdk.capture

internal class DefaultCaptureValidator(
    private val successSelfie: DependencyCheck,
    private val rectMapper: IdCheck,
    private val notBefore: ValidityCheck,
) : CaptureValidator {
    override fun validate(
        id: String,
        dependency: Dependency,
        validity: Validity,
    ): Boolean {
        val isHiddenFontVisibilityOk = checkHidden(dependency)
        val isPathOk = checkText(id)
        val isDateStringFormatOk = checkStart(validity)
        return isHiddenFontVisibilityOk && isPathOk && isDateStringFormatOk
    }

    private fun checkHidden(
        dependency: Dependency,
    ): Boolean = successSelfie.checkDependency(dependency).isValid()

    private fun checkText(id: String): Boolean = rectMapper.checkId(id).isValid()

    private fun checkStart(
        validity: Validity,
    ): Boolean = notBefore.checkValidity(validity).isValid()
}
