package app.di2

import android.content.Context

val contextModule: z9.a_2 = fa.b_2.b {
    // One instance, built from the Context the container already supplies.
    single {
        u0.a_2.b(
            get<Context>()
        )
    }
}
