/*
 * Zero-argument function object that returns DatabaseHelper.getInstance() each time it is invoked.
 */
package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.base.database.DatabaseHelper

internal object OpenCatalogHelperDatabaseHelperClosure2 : () -> DatabaseHelper {

    override fun invoke() : DatabaseHelper {
        return DatabaseHelper.getInstance()
    }
}
