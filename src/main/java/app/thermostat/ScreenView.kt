/*
 * Names a screen view that adds nothing beyond the inherited ActorInfoView methods.
 */
package app.thermostat

import app.actorinfo.ActorInfoView

interface ScreenView : ActorInfoView
