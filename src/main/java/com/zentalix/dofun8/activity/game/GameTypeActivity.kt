/*
 * Shows a vertical list of game type groups loaded from the API and opens a game list for one
 * entry of a group. `init` sets the title, binds `GameTypeAdapter` to the recycler over the shared
 * `models` list, registers a child-click handler, then shows loading and calls `gameType`. The
 * request callback refills `models` in place and notifies the adapter. The click handler reads the
 * same list, so it only sees entries once a response has arrived.
 */
package com.zentalix.dofun8.activity.game

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.GameTypeAdapter
import com.zentalix.dofun8.api.GameApi
import com.zentalix.dofun8.base.BaseActivity
import com.yx.base.model.GameTypeDto
import com.yx.httplibrary.Http

class GameTypeActivity:BaseActivity(){
    lateinit var adapter: GameTypeAdapter
    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled, never
     * reassigned; replacing it would leave the adapter showing the old list.
     */
    private val models= mutableListOf<GameTypeDto>()
    private val gameApi=Http.httpThree.createApi(GameApi::class.java)
    override fun init() {
        findViewById<TextView>(R.id.title_title).setText(getString(R.string.game_type))
        val manager=LinearLayoutManager(mContext)
        manager.orientation=LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.gameType_recycler).layoutManager=manager
        adapter= GameTypeAdapter(R.layout.item_game_type,models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.gameType_recycler))
        // Six child view ids map to fixed `childlist` positions, `typeOne` to 0 through `typeSex`
        // to 5. A row index past `models`, a null `childlist`, or a position past its end does
        // nothing. For example, in a group with three children, taps on the fourth to sixth views
        // are ignored.
        adapter.setOnItemChildClickListener { _, view, i ->
            if(models.size>i){
               // The null check must come before any `size` read in the branches below.
               if(models[i].childlist!=null){
                   if(view.id==R.id.gameType_typeOne){
                       if(models[i].childlist.size>0){
                           val bundle=Bundle()
                           // Every branch passes the int 1001 under "type" and the chosen child as
                           // a Serializable under "data"; only the child index differs.
                           bundle.putInt("type",1001)
                           bundle.putSerializable("data",models[i].childlist[0])
                           startActivity(GameListActivity::class.java,bundle)
                       }
                   }else if(view.id==R.id.gameType_typeTwo){
                       if(models[i].childlist.size>1){
                           val bundle=Bundle()
                           bundle.putInt("type",1001)
                           bundle.putSerializable("data",models[i].childlist[1])
                           startActivity(GameListActivity::class.java,bundle)
                       }
                   }else if(view.id==R.id.gameType_typeThree){
                       if(models[i].childlist.size>2){
                           val bundle=Bundle()
                           bundle.putInt("type",1001)
                           bundle.putSerializable("data",models[i].childlist[2])
                           startActivity(GameListActivity::class.java,bundle)
                       }
                   }else if(view.id==R.id.gameType_typeFour){
                       if(models[i].childlist.size>3){
                           val bundle=Bundle()
                           bundle.putInt("type",1001)
                           bundle.putSerializable("data",models[i].childlist[3])
                           startActivity(GameListActivity::class.java,bundle)
                       }
                   }else if(view.id==R.id.gameType_typeFive){
                       if(models[i].childlist.size>4){
                           val bundle=Bundle()
                           bundle.putInt("type",1001)
                           bundle.putSerializable("data",models[i].childlist[4])
                           startActivity(GameListActivity::class.java,bundle)
                       }
                   }else if(view.id==R.id.gameType_typeSex){
                       if(models[i].childlist.size>5){
                           val bundle=Bundle()
                           bundle.putInt("type",1001)
                           bundle.putSerializable("data",models[i].childlist[5])
                           startActivity(GameListActivity::class.java,bundle)
                       }
                   }

               }
            }
        }
        // Loading is shown once here; both request callbacks hide it.
        showLoading()
        gameType()
    }

    private fun gameType(){
        gameApi.gameType().enqueue(object :HttpCallback<List<GameTypeDto>>(){
            override fun success(response: List<GameTypeDto>?, message: String?) {
                hideLoading()
                // The list is cleared before the response is checked, so a null or empty response
                // leaves an empty list.
                models.clear()
                if(response!=null){
                    if(!response.isEmpty()) {
                        models.addAll(response)
                    }
                }
                // Notification runs on every success, including the empty case, so stale rows
                // disappear.
                adapter.notifyDataSetChanged()
            }

            // On failure `models` keeps whatever it held before.
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }
    override fun getContentViewId(): Int {
       return R.layout.activity_game_type
    }
}
