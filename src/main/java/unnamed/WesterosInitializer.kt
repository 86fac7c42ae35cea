/*
 * At application start, prepares asset resources synchronously and then starts two effect config
 * loads on the IO scheduler. Each load logs its success or failure and calls onInitStepDone either
 * way. That method counts down pendingInits and disposes the shared subscriptions once both loads
 * have reported. An IOException while preparing assets is printed and does not stop the config
 * loads.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.util.Log
import java.io.IOException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WesterosInitializer : InitModule() {

    private var disposables: CompositeDisposable? = null
    /**
     * Must equal the number of loads that report to onInitStepDone. With a different number, the
     * subscriptions are disposed after the first report or never.
     */
    private var pendingInits = 2 // config loads still running

    override fun onApplicationCreate(application: Application) {
        super.onApplicationCreate(application)
        disposables = CompositeDisposable()

        copyResources(application)
        loadEffectConfigs(application)
    }

    private fun copyResources(context: Application) {
        try {
            AssetResourceManager().prepareResources(context)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun loadEffectConfigs(context: Context) {
        val tempDisposables = CompositeDisposable()

        val d1 = EffectResourceLoader.getBeautyLevels(context)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { resp ->
                    Log.i(moduleName, "Init effect config success!")
                    onInitStepDone(tempDisposables)
                },
                { err ->
                    Log.i(moduleName, "Init effect config failed: ${err.message}")
                    onInitStepDone(tempDisposables)
                }
            )
        tempDisposables.add(d1)

        val d2 = EffectResourceLoader.getStickerEffects()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { resp ->
                    Log.i(moduleName, "Init effect sticker config success!")
                    onInitStepDone(tempDisposables)
                },
                { err ->
                    Log.i(moduleName, "Init effect config sticker failed: ${err.message}")
                    onInitStepDone(tempDisposables)
                }
            )
        tempDisposables.add(d2)
    }

    /**
     * Synchronized because the two callbacks can run on different IO threads, and an
     * unsynchronized decrement could be lost, leaving the count above zero.
     */
    @Synchronized
    private fun onInitStepDone(composite: CompositeDisposable) {
        pendingInits--
        if (pendingInits <= 0) {
            Log.i(moduleName, "Init westeros res finish and dispose!")
            composite.dispose()
        }
    }
}
