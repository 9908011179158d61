/*
 * Displays chat messages in a RecyclerView, picking one of three row kinds for each message.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the message to that holder's bind. User rows show plain text and an
 * optional image, assistant rows render their text as Markdown after math preprocessing, and
 * loading rows show a static placeholder. MessageDiff lets submitted lists be compared so only
 * changed rows update.
 */
package com.landatec.study.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.landatec.study.R
import com.landatec.study.data.model.Message
import com.landatec.study.util.MathRenderer

import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin

class ChatAdapter : ListAdapter<Message, RecyclerView.ViewHolder>(MessageDiff()) {

    companion object {
        private const val VIEW_TYPE_USER = 0
        private const val VIEW_TYPE_ASSISTANT = 1
        private const val VIEW_TYPE_LOADING = 2
    }

    override fun getItemViewType(position: Int): Int {
        val msg = getItem(position)
        return when {
            // The loading check comes first, so a loading message gets the placeholder row
            // whatever its role.
            msg.isLoading -> VIEW_TYPE_LOADING
            msg.role == Message.Role.USER -> VIEW_TYPE_USER
            else -> VIEW_TYPE_ASSISTANT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than user or loading falls through to the assistant layout.
        return when (viewType) {
            VIEW_TYPE_USER -> UserViewHolder(inflater.inflate(R.layout.item_message_user, parent, false))
            VIEW_TYPE_LOADING -> LoadingViewHolder(inflater.inflate(R.layout.item_message_loading, parent, false))
            else -> AssistantViewHolder(inflater.inflate(R.layout.item_message_assistant, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = getItem(position)
        // Loading rows have no bind step, so their layout is shown as inflated.
        when (holder) {
            is UserViewHolder -> holder.bind(msg)
            is AssistantViewHolder -> holder.bind(msg)
            // LoadingViewHolder 不需要绑定
        }
    }

    // ─── 用户消息（右侧）───────────────────────────────────

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvText: TextView = itemView.findViewById(R.id.tv_message)
        private val ivImage: ImageView = itemView.findViewById(R.id.iv_image)

        fun bind(msg: Message) {
            // Rows are recycled, so both branches set visibility explicitly. Otherwise a reused
            // row could keep the previous message's text or image state.
            if (msg.text.isNotBlank()) {
                tvText.text = msg.text
                tvText.visibility = View.VISIBLE
            } else {
                tvText.visibility = View.GONE
            }

            if (msg.imageUri != null) {
                ivImage.visibility = View.VISIBLE
                Glide.with(itemView.context)
                    .load(msg.imageUri)
                    .into(ivImage)
            } else {
                ivImage.visibility = View.GONE
            }
        }
    }

    // ─── AI 消息（左侧）───────────────────────────────────

    class AssistantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvText: TextView = itemView.findViewById(R.id.tv_message)
        /**
         * One Markwon instance, with strikethrough and table support, is built for each holder and
         * reused on every bind of that holder.
         */
        private val markwon: Markwon = Markwon.builder(itemView.context)
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(TablePlugin.create(itemView.context))
            .build()

        fun bind(msg: Message) {
            if (msg.isError) {
                // 错误消息直接显示文本
                tvText.text = msg.text
            } else {
                // 预处理数学公式，再用 Markwon 渲染 Markdown
                val rendered = MathRenderer.render(msg.text)
                // Markwon parses the preprocessed text and sets the styled result on the TextView.
                markwon.setMarkdown(tvText, rendered)
            }
        }
    }

    // ─── 加载占位（正在输入中）────────────────────────────

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // ─── DiffUtil ─────────────────────────────────────────

    class MessageDiff : DiffUtil.ItemCallback<Message>() {
        override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
            // Rows are matched across list updates by id alone.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
            // Uses Message's equals. A matched row whose contents differ is rebound in place
            // rather than removed and re-added.
            return oldItem == newItem
        }
    }
}
