/*
 * Fetches a result from the owner's provider, tells the owner the fetch is done, then passes
 * CollectedDataHolder.update a CollectedData copied from that result; a null result gives one with
 * every field null.
 */
package io.unico.sdk.capture

internal class CollectedDataRefresh(
    private val owner: DataCollector
) {

    suspend fun execute() {
        val result = owner.provider.fetch()
        // Called before the holder update, even when fetch returned null.
        owner.onFetchFinished()
        // Named arguments keep the order in which the values are read.
        CollectedDataHolder.update(
            CollectedData(
                fifthText = result?.fifthText,
                thirdNumber = result?.thirdNumber,
                firstText = result?.let {
                    // firstText and thirdText are read through CollectedData.invokeMember on the
                    // result, and only when the result is non-null.
                    CollectedData.invokeMember(arrayOf<Any?>(it), 803784594, -803784593, System.identityHashCode(it)) as String?
                },
                thirdText = result?.let {
                    CollectedData.invokeMember(arrayOf<Any?>(it), 973475893, -973475893, System.identityHashCode(it)) as String?
                },
                sixthText = result?.sixthText,
                firstNumber = result?.firstNumber,
                secondNumber = result?.secondNumber,
                seventhText = result?.seventhText,
                fourthText = result?.fourthText,
                fourthNumber = result?.fourthNumber,
                secondText = result?.secondText
            )
        )
    }
}
