package com.zalrobex.weplansdk.domain.permissions.model

/**
 * A check of whether the user granted the SDK a permission of its own kind.
 */
internal interface PermissionChecker
