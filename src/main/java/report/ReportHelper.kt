/*
 * Only a flag: initialize sets it, and nothing here resets it.
 */
package report

/**
 * The app's reporting, ready once the report SDK has started.
 */
object ReportHelper {
    var initialized = false
        private set

    fun initialize() {
        initialized = true
    }
}
