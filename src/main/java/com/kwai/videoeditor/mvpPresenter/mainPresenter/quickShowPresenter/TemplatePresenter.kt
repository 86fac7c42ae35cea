/*
 * Fills three home-screen template slots from the online template list and opens the template
 * screen when one is tapped. onViewBound first wires the click listeners, then starts
 * loadTemplates, which fetches on the io scheduler, parses the JSON, keeps only home-flagged
 * entries, cuts them to three random picks when there are more, and hands the result to
 * showTemplates on the main thread. showTemplates stores each template's JSON as a tag on its slot
 * view; the click handlers read that tag back, launch with it and report the slot index. The
 * subscription lives in compositeDisposable until onUnbound clears it.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter.quickShowPresenter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.MvFlutterActivity
import com.kwai.videoeditor.mvpModel.entity.resOnline.TemplateResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import unnamed.EditExportReporter
import unnamed.BasePresenter
import unnamed.KanasReporter
import unnamed.ImageLoaderFacade
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TemplatePresenter : BasePresenter() {

    @BindView(R.id.quick_show_template_more)
    @JvmField
    var templateMoreLayout: LinearLayout? = null

    @BindView(R.id.quick_show_template_image_1)
    @JvmField
    var templateImage1: View? = null

    @BindView(R.id.quick_show_template_image_2)
    @JvmField
    var templateImage2: View? = null
    @BindView(R.id.quick_show_template_image_3)
    @JvmField
    var templateImage3: View? = null
    /**
     * Holds the fetch subscription so onUnbound can cancel it; clear disposes it while leaving the
     * container usable for a later bind.
     */
    private val compositeDisposable = CompositeDisposable()

    private val gson: Gson = Gson()

    override fun onViewBound() {
        super.onViewBound()
        setupClickListeners()
        loadTemplates()
    }

    fun setupClickListeners() {
        templateMoreLayout?.setOnClickListener {
            MvFlutterActivity.launch(activity, null, null, "home")
            KanasReporter.reportEvent("mv_home_list_click")
        }

        // The tag is only set by showTemplates, so a tap before loading finishes, or on a slot no
        // template filled, reads null and does nothing.
        templateImage1?.setOnClickListener {
            (it.getTag(R.id.quick_show_template_image_1) as String?)?.let { json ->
                MvFlutterActivity.launch(activity, null, json, "home")
                reportDetailClick(json, 1)
            }
        }
        templateImage2?.setOnClickListener {
            (it.getTag(R.id.quick_show_template_image_2) as String?)?.let { json ->
                MvFlutterActivity.launch(
                    activity,
                    null,
                    json,
                    "home"
                )
                reportDetailClick(json, 2)
            }
        }
        templateImage3?.setOnClickListener {
            (it.getTag(R.id.quick_show_template_image_3) as String?)?.let { json ->
                MvFlutterActivity.launch(
                    activity,
                    null,
                    json,
                    "home"
                )
                reportDetailClick(json, 3)
            }
        }
    }

    fun loadTemplates() {
        val otherParams = HashMap<String, String>()
        // Sent along with the fetch as an extra request parameter.
        otherParams["supportEncrypt"] = "1"
        compositeDisposable.add(VideoEditorApplication.getInstance().appComponent.resourceOnlineManager.fetchResource(
            "TEMPLATE", ResourceOnlineManager.PreloadControl.Normal, otherParams
        )
            .map { jsonString ->
                val resultTemplates = gson.fromJson<List<TemplateResourceBean>>(
                    jsonString,
                    object : TypeToken<List<TemplateResourceBean>>() {}.type
                )
                val list = ArrayList<TemplateResourceBean>()
                // keep only the templates meant for the home page
                for (t in resultTemplates) {
                    // Entries with a null templateBean or with isHome false or null are dropped.
                    if (t.templateBean?.isHome == true) {
                        list.add(t)
                    }
                }
                // Three or fewer home entries pass through in server order; for example five
                // entries give three distinct ones chosen at random, so the result never has more
                // than three.
                if (list.size > 3) return@map pickRandomTemplates(list)
                else return@map list
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showTemplates(it)
            }, { it.printStackTrace() })
        )
    }

    private fun showTemplates(templates: List<TemplateResourceBean>) {
        // Template i goes to holder i and tag id i, which works because loadTemplates never passes
        // more than three templates.
        val holders = arrayOf(
            ViewHolder(templateImage1!!),
            ViewHolder(templateImage2!!),
            ViewHolder(templateImage3!!)
        )
        val viewHolderTextTag = intArrayOf(
            R.id.quick_show_template_image_1,
            R.id.quick_show_template_image_2,
            R.id.quick_show_template_image_3
        )
        // A RuntimeException, such as a tag background that is not a GradientDrawable, stops the
        // remaining slots, while slots already filled keep their data.
        try {
            for (i in templates.indices) {
                // A template without a cover URL leaves its slot as it was, with no JSON tag, so
                // tapping it does nothing.
                if (templates[i].templateBean?.coverUrl != null) {
                    ImageLoaderFacade.newBuilder(context)
                        .setUrl(templates[i].templateBean!!.coverUrl)
                        .setPlaceholder(R.drawable.drawable_main_mv_place_holder)
                        .setRoundRadius(8f)
                        .loadInto(holders[i].coverView)

                    holders[i].itemView.setTag(viewHolderTextTag[i], gson.toJson(templates[i]))
                    holders[i].titleView.text = templates[i].name
                    if ((templates[i].tags?.size ?: 0) > 0) {
                        val color: Int
                        try {
                            // An unparsable color skips only the tag badge and moves on to the
                            // next template; cover, title and the click tag are already set.
                            color = Color.parseColor(templates[i].tags!![0].color)
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                            continue
                        }
                        holders[i].tagView.visibility = View.VISIBLE
                        holders[i].tagView.text = templates[i].tags!![0].tag
                        val drawable = holders[i].tagView.background as GradientDrawable
                        // 217 out of 255 makes the badge background about 85 percent opaque before
                        // its color is set.
                        drawable.alpha = 217
                        drawable.setColor(color)
                    }
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

    }

    /**
     * Called only when the list has more than three entries, so the loop can always find three
     * distinct picks.
     */
    private fun pickRandomTemplates(list: ArrayList<TemplateResourceBean>): List<TemplateResourceBean> {
        val resultList = ArrayList<TemplateResourceBean>()
        val rand = Random()
        while (resultList.size < 3) {
            val randomIndex = rand.nextInt(list.size)
            // Repeated picks are retried, which is rejection sampling; contains compares with
            // equals, so duplicates are judged by the bean's equality.
            if (resultList.contains(list[randomIndex]))
                continue
            resultList.add(list[randomIndex])
        }
        return resultList
    }


    /**
     * Looks up the title, cover and tag views of one slot layout once, so showTemplates can fill
     * them without further searches.
     */
    internal class ViewHolder(val itemView: View) {
        val titleView: TextView
        val coverView: ImageView
        val tagView: TextView

        init {
            titleView = itemView.findViewById(R.id.tv_mv_title)
            coverView = itemView.findViewById(R.id.quick_show_template_image)
            tagView = itemView.findViewById(R.id.tv_tag)
        }
    }

    private fun reportDetailClick(templateId: String, index: Int) {
        // The argument is the template's full JSON taken from the view tag, not a bare id; it is
        // parsed again to read id and type.
        val templateResource = gson.fromJson(templateId, TemplateResourceBean::class.java)
        KanasReporter.reportEventWithParams(
            "mv_home_detail_click", EditExportReporter.createParams(
                Pair("mv_id", templateResource.id),
                Pair("index", index.toString()),
                Pair("mv_type", templateResource.type)
            )
        )

    }


    override fun onUnbound() {
        super.onUnbound()
        // Disposing the pending fetch keeps a late result from touching views after unbind.
        compositeDisposable.clear()
    }

    companion object
}
