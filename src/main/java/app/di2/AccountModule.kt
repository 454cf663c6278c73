package app.di2

import android.accounts.AccountManager
import org.koin.dsl.bind
import org.koin.dsl.module

val accountModule = module {
    // The bind lets the lookups below find this instance as bd.b_2, because generic arguments are
    // erased.
    single { bd.b_2.a() } bind bd.b_2::class
    single { get<bd.b_2<bd.f_2>>().d() }
    single { get<bd.b_2<bd.f_2>>().c() }
    single { AccountManager.get(get()) }
}
