/*
 * A VegaParameter that also keeps a list of key/value links.
 */
package app.model

import vega.parameter.VegaParameter

class LinkContainer constructor(id: String, length: String, type: String, name: String, subId: String) : VegaParameter(id, length, type, name, subId) {

    val links = ArrayList<Link>()
    var linkCount: Int = 0

    data class Link(val key: String, var value: String)

    /**
     * Writes each link's value into the inherited values under its key, in list order; links and
     * linkCount stay unchanged.
     */
    fun applyLinks() {
        for ((key, value) in links) {
            values[key] = value
        }
    }
}
