/*
 * Shows the play queue, with an empty-state label while the queue is empty. The view model joins
 * the queue's media ids with the known audio items. Each list it emits toggles the label and feeds
 * the adapter. A tap plays a row and the remove button drops it, both through the view model. The
 * queue lives in preferences, so it is reread on every resume to pick up changes made on other
 * screens.
 */
package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.player.audioTitle
import com.velrotor.reader.base.model.room.AudioItem

/** The play queue in order: a tap plays an item, its remove button takes it out. */
class AudioQueueFragment : Hilt_AudioQueueFragment() {
    /**
     * This field and the next are set by `AudioQueueFragment_MembersInjector`.
     */
    lateinit var audioRepository: AudioRepository
    lateinit var audioPlayerHelper: AudioPlayerHelper

    /**
     * Set in `onViewCreated`, which runs before `onResume` reads it.
     */
    private lateinit var viewModel: AudioQueueViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_queue, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = createViewModel(AudioQueueViewModel::class.java)
        view.findViewById<MaterialToolbar>(R.id.audio_queue_toolbar).apply {
            title = viewModel.title
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { requireActivity().finish() }
        }
        val empty = view.findViewById<TextView>(R.id.audio_queue_empty).apply { setText(R.string.audio_queue_empty) }
        val adapter = QueueAdapter(viewModel)
        view.findViewById<RecyclerView>(R.id.audio_queue_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The label shows only while the joined list is empty. A queued id with no known item
        // drops out of that list, so a non-empty queue can still show the label.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            adapter.submitList(items)
        }
    }

    /**
     * The queue can change while this screen is hidden, for example when the overview adds an
     * episode. Rereading it on each resume keeps the list current.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    private class QueueAdapter(private val viewModel: AudioQueueViewModel) : ListAdapter<AudioItem, RecyclerView.ViewHolder>(Diff) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_audio_queue, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            holder.itemView.findViewById<TextView>(R.id.audio_queue_item_title).text = audioTitle(item)
            holder.itemView.setOnClickListener { viewModel.play(item) }
            holder.itemView.findViewById<View>(R.id.audio_queue_item_remove).setOnClickListener { viewModel.remove(item) }
        }
    }

    /**
     * Rows match by media id, and their content is just the displayed title.
     */
    private object Diff : DiffUtil.ItemCallback<AudioItem>() {
        override fun areItemsTheSame(oldItem: AudioItem, newItem: AudioItem) = oldItem.mediaId == newItem.mediaId
        override fun areContentsTheSame(oldItem: AudioItem, newItem: AudioItem) = audioTitle(oldItem) == audioTitle(newItem)
    }
}
