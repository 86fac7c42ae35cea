/*
 * Backs the feedback image grid from a list of Uris in which an entry whose string form is empty
 * stands for the add tile. Tapping that tile starts the gallery picker on the hosting activity
 * with request code 100, and the activity passes the picked Uri to addImage. Filled tiles show a
 * delete button and open the image in a viewer. getSelectedUris returns every entry except the add
 * tile.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kwai.videoeditor.R
import unnamed.AppUtils

/**
 * dataList is the same list object the activity built and is changed in place by addImage and
 * removeItem.
 */
class FeedRecycleViewAdapter(private val activity: Activity, private val itemLayout: Int, private val dataList: ArrayList<Uri>) : RecyclerView.Adapter<FeedRecycleViewAdapter.MyViewHolder>(){

    private val layoutInflater: LayoutInflater = LayoutInflater.from(activity)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = layoutInflater.inflate(itemLayout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Cells are square and a quarter of the screen wide: a 1080-pixel-wide screen gives 270 by
        // 270.
        holder.layoutView.layoutParams.width = AppUtils.getScreenWidth(activity)/ 4
        holder.layoutView.layoutParams.height = AppUtils.getScreenWidth(activity)/ 4

        // The empty-string Uri marks the add tile, which shows only the add icon and no delete
        // button.
        if(dataList[position].toString().isEmpty()){
            holder.addIcon.setOnClickListener {
                pickImage(activity)
            }
            holder.deleteButton.visibility = View.GONE
            holder.addIcon.visibility = View.VISIBLE
        }else{
            // removeItem calls notifyDataSetChanged, which rebinds all cells and so refreshes the
            // position each listener captured.
            holder.deleteButton.setOnClickListener{removeItem(position)}

            holder.deleteButton.visibility = View.VISIBLE
            holder.addIcon.visibility = View.GONE

            holder.flagIcon.setOnClickListener{
                val fileUri = dataList[position]
                openImage(fileUri)
            }
        }

        Glide.with(activity).load(dataList[position]).apply(RequestOptions().centerCrop()).into(holder.flagIcon)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    fun pickImage(activity: Activity) {
        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The result arrives in the activity's onActivityResult, which matches this request code
        // 100.
        activity.startActivityForResult(photoPickerIntent, 100)
    }

    fun removeItem(index: Int) {
        dataList.removeAt(index)

        // bring back the empty "add" slot when no slot is left
        if(dataList.none { it.toString().isEmpty() }) {
            dataList.add(Uri.parse(""))
        }
        // A full refresh, because both the removed index and a possibly appended add tile change
        // the layout.
        notifyDataSetChanged()
    }

    /**
     * 打开图片查看
     */
    private fun openImage(fileUri: Uri?) {

        // Returns early on the add tile's empty Uri, so no viewer is opened for it.
        if (fileUri == null || fileUri.toString().isEmpty()) return
        val intent = Intent("android.intent.action.VIEW")
        intent.setDataAndType(fileUri, "image/*")
        activity.startActivity(intent)
    }

    /**
     * Puts the picked Uri into the first add-tile slot and appends a new add tile only while the
     * list has fewer than five entries. For example, [add] becomes [A, add], [A,B,C,add] becomes
     * [A,B,C,D,add], and [A,B,C,D,add] becomes [A,B,C,D,E] with no add tile left. A null Uri
     * changes nothing. No notify is sent here, so the caller must refresh the view.
     */
    fun addImage(data: Uri?) {
        if (null != data) {
            for (element in dataList) {
                if (element.toString().isEmpty()) {
                    dataList[dataList.indexOf(element)] = data

                    if(dataList.size < 5) dataList.add(Uri.parse(""))
                    return
                }
            }

            // Reached only when no add tile exists, in which case the image is appended at the
            // end.
            dataList.add(data)
            if(dataList.size < 5) dataList.add(Uri.parse(""))
        }
    }

    fun getSelectedUris(): ArrayList<Uri> {
        val list = ArrayList<Uri>()
        for(item in dataList) {
            // Skips the add-tile entry, so only picked images are returned, in grid order.
            if(item != null && item.toString().isNotEmpty()) {
                list.add(item)
            }
        }

        return list
    }

    /**
     * Looks up each child view once when the cell is inflated, so binding does not search the view
     * tree again.
     */
    inner class MyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagIcon: ImageView = itemView.findViewById(R.id.image_flag_icon)
        val addIcon: ImageView = itemView.findViewById(R.id.image_add)
        val deleteButton: Button = itemView.findViewById(R.id.btn_delete)
        val layoutView: View = itemView.findViewById(R.id.feedback_recycle_layout)
    }

    companion object
}
