/*
 * Passes check and state queries straight to the injected data source, returning its results as
 * is.
 */
package io.unico.sdk.capture

class CheckRepositoryImpl(private val dataSource: CheckDataSource) : CheckRepository {
  override fun check(
    input: CheckInput,
  ): Boolean = dataSource.check(input)

  override fun state(): Boolean? = dataSource.state()
}
