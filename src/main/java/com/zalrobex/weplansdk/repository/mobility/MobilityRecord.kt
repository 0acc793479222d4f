package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.weplansdk.MobilitySnapshotData

/**
 * A stored mobility snapshot.
 */
internal typealias MobilityRecord = MobilitySnapshotData
