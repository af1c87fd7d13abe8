/*
 * Shows images attached to a complaint from a mixed list whose entries are either Uri values or
 * String paths or URLs. Strings are loaded through Picasso, and anything else is cast to Uri and
 * set on the view directly. replaceImage swaps a Uri for its String path in place, and
 * getImageList collects only the Strings, so any Uri not yet replaced is left out. The remove
 * button only reports to OnItemClick, and the caller removes the entry through removeImage.
 */
package com.pelvanix.zimmedaarnagrik.odisha.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.squareup.picasso.Picasso

class ImagesAdapterOd(val list: MutableList<Any>, val onItemClick: OnItemClick) :
    RecyclerView.Adapter<ImagesAdapterOd.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_image_od_complaint, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) =
        holder.bind(list[position])

    fun addItem(model: Any) {
        list.add(model)
        notifyDataSetChanged()
    }

    fun replaceImage(uri: Any, path: String) {
        // The uri must already be in the list, because indexOf returns -1 otherwise and
        // removeAt(-1) throws. Matching uses equals, so the first equal entry is the one replaced.
        val pos = list.indexOf(uri)
        list.removeAt(pos)
        list.add(pos, path)
        notifyDataSetChanged()
    }

    fun removeImage(index: Int) {
        list.removeAt(index)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * For example, [uri1, "a.jpg", uri2] yields ["a.jpg"].
     */
    fun getImageList(): List<String> {
        val imageList = ArrayList<String>()
        list.forEach {
            if (it is String) {
                imageList.add(it)
            }
        }
        return imageList
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: Any) {
            if (model is String) {
                Picasso.get().load(model)
                    .into(itemView.findViewById<ImageView>(R.id.image_attached))
            } else {
                // Any entry that is not a String is taken to be a Uri here.
                itemView.findViewById<ImageView>(R.id.image_attached).setImageURI(model as Uri?)
            }
            itemView.findViewById<ImageButton>(R.id.btn_image_remove).setOnClickListener {
                onItemClick.onItemSelect(layoutPosition, model)
            }
        }
    }

    interface OnItemClick {
        fun onItemSelect(position: Int, model: Any)
    }
}
