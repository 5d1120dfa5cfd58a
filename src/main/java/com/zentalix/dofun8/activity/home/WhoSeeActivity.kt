/*
 * Screen for choosing who may see a post: public (1), only me (2), some contacts or tags (3), or
 * everyone but some contacts or tags (4). One tag list, `models`, backs both section adapters, and
 * the picked contact ids live in `constantIds`. The option buttons set moment_type and show or
 * hide the sections. Contacts come back from FriendSelectActivity under seeConstant or
 * noSeeConstant, and a return from CreateTagActivity under code 0 reloads the tags. Save puts the
 * type, the ids and the joined names into the result intent and finishes.
 */
package com.zentalix.dofun8.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.CreateTagActivity
import com.zentalix.dofun8.activity.friend.FriendSelectActivity
import com.zentalix.dofun8.adapter.CiKeWhoSeeTagListAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.TagDto
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_who_see.*

//谁可以看
@SuppressLint("Registered")
class WhoSeeActivity : BaseActivity() {

    // Request codes that tell onActivityResult which section's contact picker returned; they must
    // differ from each other and from the code 0 used for tag editing.
    private val seeConstant = 153
    private val noSeeConstant = 256

    //公开1  自己2   部分联系人3   不给谁看4
    private var moment_type = 1
    // Retrofit-style API whose getTagList call is queued in getTagList.
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    // Both adapters wrap this same list, so a tag ticked in one section is ticked in the other;
    // resetData clears the ticks when switching between sections 3 and 4.
    private val models = mutableListOf<TagDto>()
    private lateinit var sectionAdapter: CiKeWhoSeeTagListAdapter
    private lateinit var noseeAdapter: CiKeWhoSeeTagListAdapter
    // Contact ids from the last picker result, shared by both sections and sent back to the picker
    // in its bundle.
    val constantIds = arrayListOf<String>()
    // Names string from the picker, appended after the tag names on save.
    var constantNames = ""

    override fun getContentViewId(): Int = R.layout.activity_who_see

    // Wires the title bar save button, the four options, the two contact buttons and the two tag
    // lists, then starts the first tag load.
    override fun init() {
        title_title.text = getString(R.string.who_see)
        title_right.text = getString(R.string.save)
        title_right.setTextColor(ColorUtils.getColor(R.color.colorTheme))
        title_right.visibility = View.VISIBLE
        title_right.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("moment_type", moment_type)
            val tagIds = arrayListOf<String>()
            var tagNames = ""

            //判断是否选择标签
            if (moment_type == 3 || moment_type == 4) {
                // Collects ticked tags, each name followed by "、". For example, ticked tags A and
                // B with constantNames "Tom" give tagNames "A、B、" and a saved label "A、B、Tom".
                models.forEach {
                    if (it.isSelect) {

                        //选择标签
                        tagIds.add(it.id)
                        tagNames += it.name + "、"

                    }
                }
            }
            // Types 3 and 4 need at least one tag or contact, or the screen stays open with a
            // hint; types 1 and 2 always pass and still return empty tagIds.
            if ((moment_type == 3 || moment_type == 4) && tagIds.isEmpty() && constantIds.isEmpty()){
                showMessage(getString(R.string.whosee_selesttips))
            }else{
                // constantIds is sent whatever the type, so it holds whatever the last picker
                // returned.
                bundle.putStringArrayList("constantIds", constantIds)
                bundle.putStringArrayList("tagIds", tagIds)
                bundle.putString("tagNames", tagNames + constantNames)

                val intent = Intent()
                intent.putExtras(bundle)
                // The caller reads moment_type, constantIds, tagIds and tagNames from these
                // extras.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
       }

        //公开
        whoSee_public.setOnClickListener {
            // Unlike options 3 and 4, this option keeps earlier contact picks and tag ticks.
            moment_type = 1
            whoSee_public.setImageResource(R.drawable.danxuan)
            whoSee_private.setImageResource(R.drawable.weixuan)
            whoSee_section.setImageResource(R.drawable.weixuan)
            whoSee_sectionRecycler.visibility = View.GONE
            whoSee_sectionContactsBtn.visibility = View.GONE
            whoSee_sectionContacts.visibility = View.GONE
            whoSee_noSee.setImageResource(R.drawable.weixuan)
            whoSee_noseeRecycler.visibility = View.GONE
            whoSee_noseeContactsBtn.visibility = View.GONE
            whoSee_noseeContacts.visibility = View.GONE
        }

        whoSee_private.setOnClickListener {
            // Same as the public option but with type 2.
            moment_type = 2
            whoSee_public.setImageResource(R.drawable.weixuan)
            whoSee_private.setImageResource(R.drawable.danxuan)
            whoSee_section.setImageResource(R.drawable.weixuan)
            whoSee_sectionRecycler.visibility = View.GONE
            whoSee_sectionContactsBtn.visibility = View.GONE
            whoSee_sectionContacts.visibility = View.GONE
            whoSee_noSee.setImageResource(R.drawable.weixuan)
            whoSee_noseeRecycler.visibility = View.GONE
            whoSee_noseeContactsBtn.visibility = View.GONE
            whoSee_noseeContacts.visibility = View.GONE
        }

        whoSee_section.setOnClickListener {
            // Switching here clears contacts, tag ticks and both name labels, so picks made under
            // option 4 don't carry over through the shared list and ids.
            moment_type = 3
            whoSee_public.setImageResource(R.drawable.weixuan)
            whoSee_private.setImageResource(R.drawable.weixuan)
            whoSee_section.setImageResource(R.drawable.danxuan)
            whoSee_sectionRecycler.visibility = View.VISIBLE
            whoSee_sectionContactsBtn.visibility = View.VISIBLE
            whoSee_sectionContacts.visibility = View.VISIBLE
            whoSee_noSee.setImageResource(R.drawable.weixuan)
            whoSee_noseeRecycler.visibility = View.GONE
            whoSee_noseeContactsBtn.visibility = View.GONE
            whoSee_noseeContacts.visibility = View.GONE
            constantIds.clear()
            constantNames = ""
            whoSee_sectionContacts.text = ""
            whoSee_noseeContacts.text = ""
            resetData()
            // Only the visible section's adapter is refreshed; the other refreshes on its next
            // bind or load.
            sectionAdapter.notifyDataSetChanged()
        }

        whoSee_noSee.setOnClickListener {
            // Mirror of option 3 for the "don't show to" section.
            moment_type = 4
            whoSee_public.setImageResource(R.drawable.weixuan)
            whoSee_private.setImageResource(R.drawable.weixuan)
            whoSee_section.setImageResource(R.drawable.weixuan)
            whoSee_sectionRecycler.visibility = View.GONE
            whoSee_sectionContactsBtn.visibility = View.GONE
            whoSee_sectionContacts.visibility = View.GONE
            whoSee_noSee.setImageResource(R.drawable.danxuan)
            whoSee_noseeRecycler.visibility = View.VISIBLE
            whoSee_noseeContactsBtn.visibility = View.VISIBLE
            whoSee_noseeContacts.visibility = View.VISIBLE
            constantIds.clear()
            constantNames = ""
            whoSee_sectionContacts.text = ""
            whoSee_noseeContacts.text = ""
            resetData()
            noseeAdapter.notifyDataSetChanged()
        }

        // The picker's result arrives in onActivityResult under seeConstant.
        whoSee_sectionContactsBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "whoSee")
            bundle.putStringArrayList("constantIds", constantIds)
            startActivityForResult(FriendSelectActivity::class.java, seeConstant, bundle)
        }

        // Same picker, but its result arrives under noSeeConstant, so the names go to the other
        // label.
        whoSee_noseeContactsBtn.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "whoSee")
            bundle.putStringArrayList("constantIds", constantIds)
            startActivityForResult(FriendSelectActivity::class.java, noSeeConstant, bundle)
        }

        //标签列表
        val sectionLinearLayoutManager = LinearLayoutManager(mContext)
        sectionLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        whoSee_sectionRecycler.layoutManager = sectionLinearLayoutManager

        val noseeLinearLayoutManager = LinearLayoutManager(mContext)
        noseeLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        whoSee_noseeRecycler.layoutManager = noseeLinearLayoutManager


        // The two adapters differ only in their first constructor flag and their RecyclerView.
        sectionAdapter = CiKeWhoSeeTagListAdapter(false, R.layout.item_cikewhoseetaglist, models)
        // The "more" child opens tag editing under request code 0, which reloads the list on
        // return. The check child flips isSelect in the shared list.
        sectionAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.itemCikewhoseetaglist_more) {
                val bundle = Bundle()
                bundle.putString("tagId", models[position].id)
                startActivityForResult(CreateTagActivity::class.java, 0, bundle)
            } else if (view.id == R.id.itemCikewhoseetaglist_check) {
                models[position].isSelect = !models[position].isSelect
                sectionAdapter.notifyDataSetChanged()
            }
        }
        sectionAdapter.bindToRecyclerView(whoSee_sectionRecycler)

        noseeAdapter = CiKeWhoSeeTagListAdapter(true, R.layout.item_cikewhoseetaglist, models)
        // Same handling as the section list, refreshing this list's adapter.
        noseeAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.itemCikewhoseetaglist_more) {
                val bundle = Bundle()
                bundle.putString("tagId", models[position].id)
                startActivityForResult(CreateTagActivity::class.java, 0, bundle)
            } else if (view.id == R.id.itemCikewhoseetaglist_check) {
                models[position].isSelect = !models[position].isSelect
                noseeAdapter.notifyDataSetChanged()
            }
        }
        noseeAdapter.bindToRecyclerView(whoSee_noseeRecycler)

        // Runs after both adapters exist, because success() calls notifyDataSetChanged on both.
        getTagList()
    }

    // Fetches tags with an empty-string argument and replaces models in place, so both adapters
    // keep the same list object.
    private fun getTagList() {
        showLoading()
        friendApi.getTagList("")
                .enqueue(object : HttpCallback<ListDto<TagDto>>() {
                    override fun success(response: ListDto<TagDto>?, message: String?) {
                        hideLoading()
                        // Clearing first keeps a reload after tag editing from duplicating
                        // entries; a null or empty response leaves the list empty, and any earlier
                        // ticks are lost with the old objects.
                        models.clear()
                        if (response != null && response.list != null && !response.list.isEmpty()) {
                            models.addAll(response.list)
                        }
                        sectionAdapter.notifyDataSetChanged()
                        noseeAdapter.notifyDataSetChanged()
                    }

                    // On failure the current list is kept and only the server message is shown.
                    override fun fail(code: String, message: String) {
                        hideLoading()
                        showMessage(message)
                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child screens change nothing here.
        if (resultCode == Activity.RESULT_OK) {
            val extras = data!!.extras
            // Tag editing returned, so reload to pick up renamed, added or removed tags.
            if (requestCode == 0) {
                getTagList()
            } else if (requestCode == seeConstant) {
                // The picker's list replaces the current ids rather than being merged with them.
                constantIds.clear()
                constantIds.addAll(extras.getStringArrayList("constantIds"))
                constantNames = extras!!.getString("names", "")
                whoSee_sectionContacts.text = extras.getString("names", "")
            } else if (requestCode == noSeeConstant) {
                // Same handling for the "don't show to" picker, with the names shown in its own
                // label.
                constantIds.clear()
                constantIds.addAll(extras.getStringArrayList("constantIds")!!)
                constantNames = extras!!.getString("names", "")
                whoSee_noseeContacts.text = extras.getString("names", "")
            }
        }
    }

    // Unticks every tag in the shared list; callers must notify an adapter afterwards.
    private fun resetData(){
        models?.run {
            for (tag in models) {
                tag.isSelect = false
            }
        }
    }
}
