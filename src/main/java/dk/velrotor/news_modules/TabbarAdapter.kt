/*
 * Displays the tab bar entries in a RecyclerView and reports taps to an optional listener. New
 * lists pass through submitList into an AsyncListDiffer, which compares them with the current list
 * using TabbarDiffCallback and then updates this adapter. Item count and binding both read the
 * differ's current list. At bind time each view holder sets the title, icon and click handler, and
 * login-type entries get a login or logout label instead of their title.
 */
package dk.velrotor.news_modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.preferences.UserPreferences

class TabbarAdapter(
    private val listener: OnTabItemClickListener?,
    private val appResources: AppResources
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val diffCallback = TabbarDiffCallback()
        /**
         * The differ pushes change notifications to this adapter, so the displayed rows always
         * follow differ.currentList rather than a separate copy.
         */
        private val differ = AsyncListDiffer(this, diffCallback)

        fun submitList(list: List<TabbarItemConfiguration>) {
            differ.submitList(list)
        }

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TabbarViewHolder) {
                val item = differ.currentList[position]
                holder.bind(item, appResources)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_tabbar_item, parent, false)
            return TabbarViewHolder(view, listener)
        }

        class TabbarViewHolder(itemView: View, private val listener: OnTabItemClickListener?) :
            RecyclerView.ViewHolder(itemView) {

            fun bind(item: TabbarItemConfiguration, appResources: AppResources) {
                itemView.setOnClickListener {
                    // adapterPosition is read when the tap happens rather than at bind time, so it
                    // reflects any moves since the row was bound.
                    listener?.onItemClick(adapterPosition, item)
                }

                val icon = itemView.findViewById<ImageView>(R.id.iv_menu_item)
                val name = itemView.findViewById<TextView>(R.id.tv_menu_item)

                name.text = item.tabbarTitle
                // The match ignores case, so a type such as "LoginBuy" also counts. A stored
                // username of at least one character selects the logout label; otherwise login_buy
                // is shown.
                if (item.type.startsWith("loginbuy", true)) {
                    if ((UserPreferences.getInstance().username?.length ?: 0) > 0) {
                        name.text = appResources.getString(com.velrotor.reader.R.string.logout)
                    } else {
                        name.text = appResources.getString(com.velrotor.reader.R.string.login_buy)
                    }
                }
                val iconName = item.tabbarIcon
                // The icon is looked up by its drawable resource name in the app package. With a
                // null or empty name the ImageView is left as it was.
                if (!iconName.isNullOrEmpty()) {
                    icon.setImageResource(
                        appResources.getIdentifier(
                            iconName,
                            "drawable",
                            itemView.context.packageName,
                        ),
                    )
                }
            }
        }

        class TabbarDiffCallback : DiffUtil.ItemCallback<TabbarItemConfiguration>() {
            override fun areItemsTheSame(
                oldItem: TabbarItemConfiguration,
                newItem: TabbarItemConfiguration
            ): Boolean {
                // Rows are matched by tabbarId, so an entry that keeps its id while other fields
                // change is redrawn in place instead of being removed and inserted.
                return oldItem.tabbarId == newItem.tabbarId
            }

            override fun areContentsTheSame(
                oldItem: TabbarItemConfiguration,
                newItem: TabbarItemConfiguration
            ): Boolean {
                return oldItem == newItem
            }
        }

        interface OnTabItemClickListener {
            fun onItemClick(position: Int, item: TabbarItemConfiguration)
        }
    }
