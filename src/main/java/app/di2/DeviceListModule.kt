package app.di2

import app.device.ChangeSettingsInteractor
import app.device.ConnectionStatusUpdater
import app.device.ContainerInteractor
import app.device.DeviceGateway
import app.device.DeviceListInteractor
import app.pelbezo.repo.DeviceConnector
import app.pelbezo.repo.AuthRepository
import app.pelbezo.repo.ChangeSettingsRepository
import app.pelbezo.repo.ContainerRepository
import app.resources.ResourceManager
import org.koin.dsl.module
import settings.SettingsManager
import vega.parameter.SourceSelector

/**
 * The app's services that presenters and screens get from Koin: settings, resources, the server
 * repositories, the controller link and the interactors over them.
 */
val deviceListModule = module {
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
    single { ContainerRepository(get()) }
    single { ContainerInteractor(get()) }
}
