/*
 * Registers four singletons in the Koin module: Device, InquiryLauncher, FeatureMaintenance and
 * BanWordFilter. Each one is built from dependencies that get() resolves by type from the
 * container.
 */
package jp.bralevio.android.core.di

import app.support.Device
import jp.bralevio.android.core.common.BanWordFilter
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.report.InquiryLauncher
import org.koin.core.module.Module

internal object ServicesModule {
    fun defineModule(module: Module) {
        module.single {
            Device(context = get())
        }
        module.single {
            // The device argument is looked up by type, so it is satisfied by the Device single
            // defined above.
            InquiryLauncher(
                config = get(),
                device = get(),
                userInteractor = get(),
                headerInterceptor = get()
            )
        }
        module.single {
            FeatureMaintenance(get())
        }
        module.single {
            BanWordFilter(get())
        }
    }
}
