package app.ui

/**
 * A row of a list adapter; type selects the row's delegate.
 */
interface ViewType {
    val type: Int
}
