/*
 * Holds a module's root view plus its title TextView and WebView, each looked up once by id when
 * the holder is created.
 */
package app.webmodule

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class WebviewViewHolder(override val view: View) : ModuleViewHolder(view) {
    var titleView = view.findViewById<TextView>(R.id.module_title)
    var webview = view.findViewById<WebView>(R.id.webview)
}
