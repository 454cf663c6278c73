package app.handler

import n8.c1_2

/**
 * Being sealed, it can be extended only by subclasses declared alongside it.
 */
sealed class HandlerBase
    : c1_2()
