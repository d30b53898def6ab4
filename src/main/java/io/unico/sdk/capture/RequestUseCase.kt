/*
 * Sends a request to the collaborator it was built with: the repository constructor serves
 * execute(accessKey, deviceKey), and the executor constructor serves executeOutcome. Calling the
 * overload whose collaborator was not supplied throws NullPointerException from !!.
 */
package io.unico.sdk.capture

class RequestUseCase private constructor(
    private val repository: RequestRepository?,
    private val target: OutcomeRequestExecutor?,
) {

    constructor(repository: RequestRepository) : this(repository, null)

    constructor(target: OutcomeRequestExecutor) : this(null, target)

    suspend fun execute(
        accessKey: String,
        deviceKey: String,
    ): RequestResult<RequestResponse> {
        return repository!!.request(accessKey, deviceKey)
    }

    /**
     * Both overloads erase to the same JVM signature (two Strings plus a continuation), so this
     * one needs a distinct JVM name.
     */
    @JvmName("executeOutcome")
    suspend fun execute(
        first: String?,
        second: String?,
    ): Outcome<String> = target!!.execute(first, second)
}
