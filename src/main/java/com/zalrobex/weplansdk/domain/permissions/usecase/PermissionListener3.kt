/*
 * Function-typed permission listener: invoke hands the permission to onPermission, which has no
 * body, so the call has no effect.
 */
package com.zalrobex.weplansdk.domain.permissions.usecase

import com.zalrobex.weplansdk.domain.permissions.model.Permission

// Default listener: ignores the permission
internal class PermissionListener3 : (Permission) -> Unit {
    override fun invoke(it: Permission) {
        onPermission(it)
    }

    fun onPermission(it: Permission) {}
}
