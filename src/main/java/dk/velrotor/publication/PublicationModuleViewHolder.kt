/*
 * Holds the views of a publication module, looked up once when the holder is built. The nullable
 * fields are null when the layout lacks them or, for the cast ones, when the view has a different
 * type. recyclerView has to exist, or construction fails.
 */
package dk.velrotor.publication

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class PublicationModuleViewHolder(view: View) : ModuleViewHolder(view) {
    /**
     * rootView is declared below, but this getter reads it only when called, after construction.
     */
    override val view: View get() = rootView

    val titleView: TextView? = view.findViewById(R.id.module_publication_title)
    /**
     * Assigning the platform-typed lookup to a non-null property throws during construction if the
     * id is missing.
     */
    val recyclerView: RecyclerView = view.findViewById(R.id.module_publication_recycler_view)
    val headerLayout: ConstraintLayout? = view.findViewById(R.id.module_publication_header)

    val footerLayout: ConstraintLayout? = view.findViewById<View>(R.id.module_publication_footer) as? ConstraintLayout
    val subtitleView: TextView? = view.findViewById<View>(R.id.module_publication_subtitle) as? TextView

    val constPublicationModule = view.findViewById<ConstraintLayout>(R.id.const_publication_module)

    private val rootView: View = view
}
