package com.selvarex.excel.utils

import android.content.Context
import android.text.TextUtils
import com.selvarex.lib_base.utils.SPUtil
import java.util.UUID

object MathUtils {

    /**
     * The id of this install: made once as a random UUID, then read back from storage. Synchronized, as
     * screens ask for it from worker threads too, and two first calls at once must not make two ids.
     */
    @Synchronized
    fun getBlueId(context: Context): String {
        var id = SPUtil.getString(context, "blue_id", "blue_id_key")
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString()
            SPUtil.save(context, "blue_id", "blue_id_key", id)
        }
        return id
    }
}
