package app.di2

import android.accounts.AccountManager
import app.navigation.Router
import org.koin.dsl.bind
import org.koin.dsl.module
import ru.terrakok.cicerone.Cicerone

val accountModule = module {
    // The bind lets the lookups below find this instance as Cicerone, because generic arguments are
    // erased.
    single { Cicerone.create(Router()) } bind Cicerone::class
    single { get<Cicerone<Router>>().router }
    single { get<Cicerone<Router>>().navigatorHolder }
    single { AccountManager.get(get()) }
}
