package com.zalrobex.weplansdk

interface SnapshotAccumulator {
    /**
     * A stored cell period that later snapshots of the same slot add into.
     */
    interface Cell {
        fun incrementReconnection()

        fun accumulate(other: CellSnapshot)
    }
}
