/*
 * A Label named "msg" whose content is the given message text.
 */
package app.scenario.remote

import ru.altetro.ref.service.scenary.element.Label

class MessageLabel(msg: String) : Label("msg") {
    init {
        content = msg
    }
}
