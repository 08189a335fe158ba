/*
 * Shows one image that leads to another app. On binding it picks the image pair for the device
 * form (phone, or tablet by orientation) and prefers a bundled drawable named in the configuration
 * over a remote URL loaded with Glide. A tap tracks the module title and starts the app's launch
 * intent, falling back to its store listing.
 */
package app.appswitch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.CheckModuleTitle

/** A card with the button image of another app of the publisher; a tap opens that app, or its store page when it is not installed. */
class AppSwitchModule : VLModule<AppSwitchModule.AppSwitchViewHolder, AppSwitchModuleConfiguration>() {

    class AppSwitchViewHolder(view: View) : ModuleViewHolder(view) {
        val title: TextView = view.findViewById(R.id.app_switch_title)
        val image: ImageView = view.findViewById(R.id.app_switch_image)
    }

    override fun getViewType() = 7

    override suspend fun loadContent() {
        // Swipe is enabled only when the configuration names an app; a null or empty applicationId
        // leaves it off.
        if (!moduleConfiguration.applicationId.isNullOrEmpty()) enableSwipe()
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        AppSwitchViewHolder(inflater.inflate(R.layout.module_app_switch, parent, false))

    override fun bindViewHolder(holder: AppSwitchViewHolder, position: Int) {
        CheckModuleTitle().check(moduleConfiguration.moduleTitle, holder.title)
        val (drawableName, url) = with(moduleConfiguration) {
            when {
                // Phones use the phone pair in both orientations, while tablets choose by
                // orientation, so a tablet in landscape takes the tablet_landscape drawable and
                // URL.
                !Screen.isTablet() -> drawableForButtonImage_phone to urlForButtonImage_phone
                Screen.isLandscape() -> drawableForButtonImage_tablet_landscape to urlForButtonImage_tablet_landscape
                else -> drawableForButtonImage_tablet_portrait to urlForButtonImage_tablet_portrait
            }
        }
        val resources = ContextHolder.instance.appResources
        // getIdentifier yields 0 when no drawable has that name, and a null name also gives 0;
        // either way binding moves on to the URL.
        val drawableId = drawableName?.let { resources.getIdentifier(it, "drawable", resources.getPackageName()) } ?: 0
        if (drawableId != 0) {
            holder.image.setImageResource(drawableId)
        } else if (!url.isNullOrEmpty()) {
            Glide.with(holder.image).load(url).into(holder.image)
        }
        holder.view.setOnClickListener { openApp(it.context) }
    }

    private fun openApp(context: Context) {
        trackModuleAction(moduleConfiguration.moduleTitle)
        val applicationId = moduleConfiguration.applicationId
        val intent = context.packageManager.getLaunchIntentForPackage(applicationId!!)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$applicationId"))
        // The view's context need not be an Activity, and the new-task flag lets startActivity
        // start from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
