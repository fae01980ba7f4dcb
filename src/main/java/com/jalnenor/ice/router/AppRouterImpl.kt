/*
 * Implements the AppRouter contract by starting LoginActivity from the supplied context, doing
 * nothing when the context is null.
 */
package com.jalnenor.ice.router

import android.content.Context
import android.content.Intent
import com.jalnenor.ice.ui.LoginActivity
import com.jalnenor.routerlibrary.AppRouter

class AppRouterImpl : AppRouter {
    override fun startLoginActivity(context: Context?, intent: Intent?) {
        context?.startActivity(Intent(context, LoginActivity::class.java))
    }
}
