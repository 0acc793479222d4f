package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.repository.mobility.MobilitySnapshotRepositoryFactory

/**
 * Does the work of the actions that reach the running SDK.
 */
class SdkActionExecutor(private val context: Context) {

    private val mobilityRepository by lazy {
        MobilitySnapshotRepositoryFactory.create(context, SdkServiceLocator.from(context).services().extraDataProvider())
    }

    /**
     * A mobility change (its activity type in arg1) is saved as a snapshot with the latest location
     * fix. Other actions need no work here.
     */
    fun execute(sdkAction: SdkAction, arg1: Int, arg2: Int) {
        when (sdkAction) {
            SdkAction.NotifyMobilityStatusChange -> mobilityRepository.saveSnapshot(
                MobilitySnapshot(
                    MobilityStatus.get(arg1),
                    context.getRepositoryBackground().getLastLocationListener().lastLocation?.let {
                        Location2(it.latitude, it.longitude, it.accuracy, it.date)
                    },
                    WeplanDate(WeplanDateUtils.nowMillis())
                )
            )
            else -> Logger.info("No work for action %s (%s, %s)", sdkAction.name, arg1, arg2)
        }
    }
}
