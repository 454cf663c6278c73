/*
 * Supplies the Int-keyed delegate table that DelegateAdapter is built from. delegatesModule
 * registers the map as a single under the "delegates" qualifier, and DelegateAdapterFactory
 * fetches that map from the scope and passes it to the adapter. The module must be loaded before
 * the factory runs, or the lookup fails.
 */
package app.di2

import app.adapter.DelegateAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda
import org.koin.dsl.module
import app.settings.items.ApnSettingsAdapter
import app.settings.items.CameraSettingAdapter
import app.settings.items.CanInfoItemDelegate
import app.settings.items.CanSettingAdapter
import app.settings.items.CarrierConnectDelegate
import app.settings.items.CarrierCpuDelegate
import app.settings.items.ClampedEditDelegate
import app.settings.items.CompartmentDelegate
import app.settings.items.ConnectInterfaceAdapter
import app.settings.items.DeltaConnectDelegate
import app.settings.items.DeltaConnectSettingAdapter
import app.settings.items.FuelConnectDelegate
import app.settings.items.HeaderDelegate
import app.settings.items.LengthEditDelegate
import app.settings.items.NumberEditDelegate
import app.settings.items.Rs232SpinnerDelegate
import app.settings.items.SensorSettingsAdapter
import app.settings.items.ServerSettingAdapter
import app.settings.items.ShortEditDelegate
import app.settings.items.SwitchDelegate
import app.settings.items.SwitchItemDelegate
import app.settings.items.SwitchSettingAdapter
import app.settings.items.TempSensorTypeDelegate
import app.settings.items.TitleSubtitleDelegate
import app.settings.items.TrackRecordDelegate
import app.settings.items.TransferDelegate
import app.settings.items.WirelessDelegate

/**
 * Creates [DelegateAdapter] from the map registered under the "delegates" qualifier.
 */
internal object DelegateAdapterFactory : Lambda<DelegateAdapter> (2), Function2<Scope, ParametersHolder, DelegateAdapter> { override fun invoke(scope: Scope, params: ParametersHolder): DelegateAdapter {
// The lookup uses the raw Map class plus the qualifier, so the key and value types are not checked
// here. The map must be registered under exactly "delegates" to be found.
return DelegateAdapter(scope.get(Map::class, named("delegates"), null)) }
}

/**
 * Each delegate instance is created once, when the single is first requested, and is shared by
 * every adapter that receives the map.
 */
val delegatesModule = module {
    single(named("delegates")) {
        // Keys 15 and 29 to 31 have no entry. NumberEditDelegate serves keys 2 and 14, and
        // LengthEditDelegate serves keys 3 and 19, each time as a separate instance. Listing 22
        // after 23 changes only the iteration order of the map, not lookups. If a key were
        // repeated, mapOf would keep the later pair.
        mapOf(
            0 to TitleSubtitleDelegate(),
            1 to SwitchItemDelegate(),
            2 to NumberEditDelegate(),
            3 to LengthEditDelegate(),
            4 to TrackRecordDelegate(),
            5 to SwitchSettingAdapter(),
            6 to ServerSettingAdapter(),
            7 to ApnSettingsAdapter(),
            8 to ShortEditDelegate(),
            9 to TransferDelegate(),
            10 to WirelessDelegate(),
            11 to TempSensorTypeDelegate(),
            12 to SensorSettingsAdapter(),
            13 to CompartmentDelegate(),
            14 to NumberEditDelegate(),
            16 to CanSettingAdapter(),
            17 to CanInfoItemDelegate(),
            18 to DeltaConnectDelegate(),
            19 to LengthEditDelegate(),
            20 to CarrierConnectDelegate(),
            21 to CarrierCpuDelegate(),
            23 to CameraSettingAdapter(),
            22 to DeltaConnectSettingAdapter(),
            24 to Rs232SpinnerDelegate(),
            25 to HeaderDelegate(),
            26 to FuelConnectDelegate(),
            27 to SwitchDelegate(),
            28 to ClampedEditDelegate(),
            32 to ConnectInterfaceAdapter(),
        )
    }
}
