/*
 * Registers the listed types with Koin so that presenters and screens can obtain them by type.
 * Every entry is a single: Koin builds one instance per started container at the first request,
 * then hands out that same instance afterwards.
 */
package app.di2

import app.device.CarrierErrorsInteractor
import app.device.ChangeSettingsInteractor
import app.device.ConnectionStatusUpdater
import app.device.ContainerInteractor
import app.device.DeviceGateway
import app.device.DeviceListInteractor
import app.device.SensorDataComposer
import app.device.TermoReportPrinter
import app.pelbezo.repo.DeviceConnector
import app.pelbezo.repo.AuthRepository
import app.pelbezo.repo.ChangeSettingsRepository
import app.pelbezo.repo.CodeRecordRepository
import app.pelbezo.repo.ContainerRepository
import app.pelbezo.repo.PrinterRepository
import app.pelbezo.repo.VegaStateRepository
import app.resources.ResourceManager
import app.util.DateFormatter
import app.util.DrawableProvider
import app.util.FileManager
import org.koin.dsl.module
import settings.SettingsManager
import vega.parameter.SourceSelector

/**
 * The app's services that presenters and screens get from Koin: settings, resources, the server
 * repositories, the controller link and the interactors over them.
 */
val deviceListModule = module {
    // Each get() looks up its parameter's type among the loaded modules when the instance is
    // built, so the order of these lines does not matter. A type with no definition makes that
    // first build throw.
    single { SettingsManager(get()) }
    single { ResourceManager(get()) }
    single { AuthRepository(get(), get(), get()) }
    single { ChangeSettingsRepository(get(), get(), get(), get()) }
    single { ChangeSettingsInteractor(get()) }
    single { SourceSelector(get(), get()) }
    single { DeviceGateway(get()) }
    single { DeviceConnector(get(), get()) }
    single { DeviceListInteractor(get()) }
    single { ConnectionStatusUpdater(get(), get()) }
    single { VegaStateRepository(get()) }
    single { SensorDataComposer(get()) }
    single { CodeRecordRepository(get()) }
    single { CarrierErrorsInteractor(get()) }
    single { ContainerRepository(get()) }
    single { ContainerInteractor(get()) }
    single { DateFormatter() }
    single { DrawableProvider(get()) }
    single { FileManager(get()) }
    single { PrinterRepository(get()) }
    // All four dependencies are resolved by type, so two parameters of the same type would receive
    // the same single.
    single { TermoReportPrinter(get(), get(), get(), get()) }
}
