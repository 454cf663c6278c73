package app.navigation

import ru.altetro.thermofleet.R

/** The view ids of the app's layouts under the name the screens use for them. */
typealias ViewIds = R.id
