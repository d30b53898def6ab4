/*
 * Registers CaptureModule on construction, then reads the source name through a lazily looked-up
 * SourceNameRepository.
 */
package io.unico.sdk.capture

class SelfieSessionHolder {

    init {
        ServiceLocator.loadModules(listOf(CaptureModule()))
    }

    suspend fun loadSourceName(): SourceName = repository.fetchSourceName()

    /**
     * Looked up on first use; throws NotImplementedError if none is registered.
     */
    private val repository by lazy {
        ServiceLocator.get(SourceNameRepository::class)
            ?: throw NotImplementedError("${SourceNameRepository::class.simpleName}")
    }
}
