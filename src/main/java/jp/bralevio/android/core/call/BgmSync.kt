/*
 * Fetches the Bgm list from AppApi and stores it in the DataStore. syncBgms subscribes on the IO
 * scheduler and returns at once. The response is mapped to its bgm list, which is passed to
 * dataStore.replaceBgms.
 */
package jp.bralevio.android.core.call

import io.reactivex.schedulers.Schedulers
import io.realm.RealmModel
import app.support.ignoreResult
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetBgmsResponse
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.store.DataStore

class BgmSync(private val api: AppApi, private val dataStore: DataStore<in RealmModel>) {

    fun syncBgms() {

        val disposable = api
            .getBgms()
            .subscribeOn(Schedulers.io())
            .retry(5L)
            .map(BgmListMapper)
            .subscribe(ReplaceBgmsFunction(dataStore))
        disposable.ignoreResult()
    }

    private object BgmListMapper : io.reactivex.functions.Function<GetBgmsResponse, List<Bgm>> {
        override fun apply(it: GetBgmsResponse): List<Bgm> =
            it.bgm
    }

    class ReplaceBgmsFunction(private val dataStore: DataStore<in RealmModel>) : (List<Bgm>) -> Unit {

        override fun invoke(bgms: List<Bgm>) =
            dataStore.replaceBgms(bgms)
    }
}
