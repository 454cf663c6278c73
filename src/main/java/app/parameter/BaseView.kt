/*
 * Marks a view type that takes only the ActorInfoView contract and adds no methods of its own.
 */
package app.parameter

import app.actorinfo.ActorInfoView

interface BaseView : ActorInfoView
