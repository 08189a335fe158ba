/*
 * Module container fragment that inflates fragment_module_recycler and hands the base class the
 * RecyclerView found in it; newInstance stores the module list and the parent tab configuration as
 * fragment arguments.
 */
package app.webmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.VLModuleContainer

class ModuleRecyclerFragment : VLModuleContainer() {

    companion object {
        /**
         * The module list may be null and is stored as is; readers of these arguments must use the
         * same two keys.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?,
                parentConfiguration: TabbarItemConfiguration): ModuleRecyclerFragment {
            return ModuleRecyclerFragment().apply {
                arguments = bundleOf(
                        "configuration.key" to modulesConfiguration,
                        "parent.configuration.key" to parentConfiguration
                )
            }
        }
    }

    /**
     * requireView throws if called before onCreateView has produced a view; a missing id or a view
     * of another type yields null.
     */
    override fun getRecyclerView(): RecyclerView? =
        requireView().findViewById<View>(R.id.recycler_view) as? RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_module_recycler, container, false)

}
