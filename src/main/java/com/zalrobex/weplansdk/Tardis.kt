package com.zalrobex.weplansdk

/**
 * The SDK's work: registration, then the data collaborators while it runs.
 */
class Tardis(private val collaborators: DataCollaboratorsProvider) {

    /**
     * The callback runs once the collaborators started; nothing starts when registration is
     * refused.
     */
    fun start(callback: () -> Unit) {
        if (collaborators.register()) {
            collaborators.start()
            callback()
        }
    }

    fun stop() {
        collaborators.stop()
    }
}
