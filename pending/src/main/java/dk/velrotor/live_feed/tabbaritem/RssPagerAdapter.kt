package dk.velrotor.live_feed.tabbaritem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.e0_2
import com.velrotor.reader.base.model.FullRSS

class RssPagerAdapter(
    fm: FragmentManager,
    private val rssList: List<FullRSS>
) : e0_2(fm) {

    override fun e(): Int = rssList.size

    override fun g(position: Int): CharSequence {
        return rssList[position].category
    }

    override fun v(position: Int): Fragment {
        return LiveFeedDetailFragment.newInstance(rssList[position])
    }
}
